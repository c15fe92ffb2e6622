/*
 * Resets the canvas's per-level state and lays out the blocks of one of five layouts through the
 * canvas's placeBlock. The ball count, bat, power-ups and score bonus are adjusted first. A single
 * held ball is created on the bat, and then the chosen layout places its blocks by index, type,
 * column and row. The activeBlocks and blocksLeft values set for each layout match the number of
 * placeBlock calls that follow them. Any exception is printed and swallowed.
 */
package unnamed;

final class LevelBuilder
{
	private BreakoutCanvas game;

	public LevelBuilder(BreakoutCanvas game)
	{
		this.game = game;
	}

	final void setLevel(int level)
	{
		try
		{
			int block = 0; // drawing sub-routine block index

			// clamp to the last level
			if(level > 4)
			{
				// A level above 4 plays layout 4 with gameWon set, while levels 0 to 4 clear
				// gameWon.
				level = 4;
				game.gameWon = true;
			}
			else
				game.gameWon = false;
			// Level 0 always restores three balls. Later levels do so only when the main canvas
			// reports a continuing game, and otherwise the previous count carries over.
			if(level != 0)
			{
				if(GameMidlet.mainCanvas.continuingGame)
				{
					game.ballsLeft = 3;
				}
			}
			else
			{
				game.ballsLeft = 3;
			}

			game.level = level;

			if(game.level > 5)
			{
				// player completed all levels
				game.gameOver = true;
			}
			else
			{
				// Per-level defaults are restored: normal bat width and catch zone, bat mode 1, no
				// sticky ball, no laser and no pending power-ups.
				game.levelComplete = true;
				game.sticky = false; // reset sticky status
				game.reviverCount = 0;

				game.leftPressed = false;
				game.rightPressed = false;
				game.firePressed = false;

				// Bullets are cleared only when hudHeight is positive.
				if(game.hudHeight > 0)
					game.bulletCount = 0;

				game.powerUpCount = 0;
				game.batWidth  = game.normalBatWidth;
				game.catchLeft = game.baseCatchLeft;
				game.catchRight = game.baseCatchRight;
				game.batMode = 1;
				game.sticky = false; // ball is not sticky
				game.laserEnabled = false;
				// allow 5 points per avail ball
				game.score += game.ballCount * 5;
				game.ballCount = 1; // 1 ball at level start
				game.bonusActive = true; // level bonus
				// The ball is centred on the bat and rests just above it; batX 60, batWidth 50 and
				// ballWidth 8 give x = 60 + 25 - 4 = 81. Because held is true, Ball sets its dy to
				// 1.
				game.balls[0] = new Ball(game.batX + game.batWidth / 2 - game.ballWidth / 2, // x-position
								 game.batY - game.ballHeight, //y-position
								 2, // mode
								 true, // held
								 game.ballWidth,
								 game.ballHeight,
								 0, // power
								 game.randomInt(50),
								 game.ballStep,
								 0);
				game.laserEnabled = false;

				///////////DRAW THE LEVELS////////////////////
				if(level == 0)
				{
					// Layout 0 has 30 blocks in columns 1 to 6 and rows 3 to 7, with type 4 on
					// rows 3 and 7 and type 0 on the rows between.
					game.activeBlocks = 30;
					game.blocksLeft = 30;
					while(block < 6)
					{
						placeBlock(block, 4, (block % 6) + 1, 3);
						block++;
					}

					while(block < 24)
					{
						// block / 6 moves down one row every six blocks, so block 6 lands on row 4
						// and block 23 on row 6.
						placeBlock(block, 0, (block % 6) + 1, block / 6 + 3);
						block++;
					}

					while(block < 30)
					{
						placeBlock(block, 4, (block % 6) + 1, 7);
						block++;
					}

				}
				else if(level == 1)
				{
					// Layout 1 places 40 blocks by hand at indexes 0 to 39, mostly in pairs of
					// type 8. Two rows of four type 4 blocks sit in columns 2 to 5 on rows 8 and
					// 5.
					game.activeBlocks = 40;
					game.blocksLeft = 40;

					placeBlock(0, 8, 2, 0);
					placeBlock(1, 8, 3, 0);

					placeBlock(2, 8, 6, 4);
					placeBlock(3, 8, 7, 4);

					placeBlock(4, 8, 2, 1);
					placeBlock(5, 8, 3, 1);

					placeBlock(6, 8, 6, 5);
					placeBlock(7, 8, 7, 5);

					placeBlock(8, 8, 2, 2);
					placeBlock(9, 8, 3, 2);

					placeBlock(10, 8, 6, 6);
					placeBlock(11, 8, 7, 6);


					placeBlock(12, 8, 0, 3);
					placeBlock(13, 8, 1, 3);

					placeBlock(14, 8, 6, 7);
					placeBlock(15, 8, 7, 7);

					placeBlock(16, 8, 0, 4);
					placeBlock(17, 8, 1, 4);

					placeBlock(18, 8, 6, 3);
					placeBlock(19, 8, 7, 3);

					placeBlock(20, 8, 0, 5);
					placeBlock(21, 8, 1, 5);

					placeBlock(22, 8, 4, 0);
					placeBlock(23, 8, 5, 0);

					placeBlock(24, 8, 0, 6);
					placeBlock(25, 8, 1, 6);

					placeBlock(26, 8, 4, 1);
					placeBlock(27, 8, 5, 1);

					placeBlock(28, 8, 0, 7);
					placeBlock(29, 8, 1, 7);

					placeBlock(30, 8, 4, 2);
					placeBlock(31, 8, 5, 2);

					placeBlock(32, 4, 2, 8);
					placeBlock(33, 4, 3, 8);
					placeBlock(34, 4, 4, 8);
					placeBlock(35, 4, 5, 8);

					placeBlock(36, 4, 2, 5);
					placeBlock(37, 4, 3, 5);
					placeBlock(38, 4, 4, 5);
					placeBlock(39, 4, 5, 5);
				}
				else if(level == 2)
				{
					block = 0;
					game.activeBlocks = 32;
					game.blocksLeft = 32;
					// Layout 2 fills columns 1 to 8 of row 4 with type 8, row 5 with type 0 and
					// row 6 with type 4. The loop that follows adds type 4 on row 3, for 32 blocks
					// in all.
					for (int y = 1; y < 4; y++)
					{
						for (int x = 0; x < 8; x++)
						{
							if (y == 2)
								placeBlock(block++, 0, x+1, y + 3);
							else if (y == 1)
								placeBlock(block++, 8, x+1, y + 3);
							else
								placeBlock(block++, 4, x+1, y + 3);
						}
					}


					for (int x = 0; x < 8; x++)
					{
						placeBlock(block++, 4, x + 1, 3);
					}

				}
				else if(level == 3)
				{
					block = 0;
					game.activeBlocks = 36;
					game.blocksLeft = 36;
					// Layout 3 builds six-row columns over rows 3 to 8: columns 1 and 3 get type
					// 8, columns 4 and 6 get type 4, and columns 2 and 5 get type 11, giving 12 +
					// 12 + 6 + 6 = 36.
					for (int y = 0; y < 6; y++)
					{
						for (int x = 0; x < 3; x += 2)
						{
							placeBlock(block++, 8, x + 1, y + 3);
						}
					}

					for (int y = 0; y < 6; y++)
					{
						for (int x = 3; x < 6; x += 2)
						{
							placeBlock(block++, 4, x + 1, y + 3);
						}
					}

					for	(int y = 0; y < 6; y++)
					{
						placeBlock(block++, 11, 2, y + 3);
					}

					for (int y = 0; y < 6; y++)
					{
						placeBlock(block++, 11, 5, y + 3);
					}
				}
				else if(level == 4)
				{
					// Layout 4 places 64 blocks over ten columns and rows 0 to 10. It is mirrored
					// left to right: each block in column c has a block of the same type in column
					// 9 - c on the same row.
					game.activeBlocks = 64;
					game.blocksLeft = 64;
					placeBlock(0, 4, 0, 0);
					placeBlock(1, 4, 1, 0);
					placeBlock(2, 4, 2, 0);

					placeBlock(3, 8, 4, 0);
					placeBlock(4, 8, 5, 0);

					placeBlock(5, 4, 7, 0);
					placeBlock(6, 4, 8, 0);
					placeBlock(7, 4, 9, 0);

					placeBlock(8, 4, 0, 1);
					placeBlock(9, 4, 1, 1);

					placeBlock(10, 4, 8, 1);
					placeBlock(11, 4, 9, 1);

					placeBlock(12, 4, 0, 2);

					placeBlock(13, 11, 2, 2);
					placeBlock(14, 2, 3, 2);
					placeBlock(15, 8, 4, 2);
					placeBlock(16, 8, 5, 2);
					placeBlock(17, 2, 6, 2);
					placeBlock(18, 11, 7, 2);

					placeBlock(19, 4, 9, 2);

					placeBlock(20, 8, 2, 3);

					placeBlock(21, 4, 3, 3);
					placeBlock(22, 4, 6, 3);

					placeBlock(23, 8, 7, 3);

					placeBlock(24, 8, 0, 4);
					placeBlock(25, 8, 2, 4);
					placeBlock(26, 0, 4, 4);
					placeBlock(27, 0, 5, 4);
					placeBlock(28, 8, 7, 4);
					placeBlock(29, 8, 9, 4);

					placeBlock(30, 8, 0, 5);
					placeBlock(31, 8, 2, 5);
					placeBlock(32, 8, 7, 5);
					placeBlock(33, 8, 9, 5);

					placeBlock(34, 8, 0, 6);
					placeBlock(35, 8, 2, 6);
					placeBlock(36, 0, 4, 6);
					placeBlock(37, 0, 5, 6);
					placeBlock(38, 8, 7, 6);
					placeBlock(39, 8, 9, 6);

					placeBlock(40, 8, 2, 7);
					placeBlock(41, 4, 3, 7);
					placeBlock(42, 4, 6, 7);
					placeBlock(43, 8, 7, 7);

					placeBlock(44, 4, 0, 8);
					placeBlock(45, 4, 9, 8);

					placeBlock(46, 11, 2, 8);
					placeBlock(47, 11, 7, 8);
					placeBlock(48, 2, 3, 8);
					placeBlock(49, 8, 4, 8);
					placeBlock(50, 8, 5, 8);
					placeBlock(51, 2, 6, 8);

					placeBlock(52, 4, 0, 9);
					placeBlock(53, 4, 1, 9);
					placeBlock(54, 4, 8, 9);
					placeBlock(55, 4, 9, 9);

					placeBlock(56, 4, 0, 10);
					placeBlock(57, 4, 1, 10);
					placeBlock(58, 4, 2, 10);
					placeBlock(59, 8, 4, 10);
					placeBlock(60, 8, 5, 10);
					placeBlock(61, 4, 7, 10);
					placeBlock(62, 4, 8, 10);
					placeBlock(63, 4, 9, 10);
				}
			}
		}
		catch (Exception ex)
		{
			// The state already set before the exception stays as it is.
			System.out.println("Exception in SetLevel level setting = " + ex);
		}
	}

	private void placeBlock(int blockIndex, int blockType, int col, int row)
	{
		try
		{
			// Any failure is caught per block, so one bad block is printed and skipped while the
			// rest of the layout is still placed.
			game.placeBlock(blockIndex, blockType, col, row);
		}
		catch(Exception e)
		{
			System.out.println("Exception in set level = " + e);
		}
	}
}

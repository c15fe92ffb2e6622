/*
 * Checks block hits, level ends, bat bounces, lost balls and falling items by calling the game's
 * methods directly on one started game. Before each test the game is marked hidden, so
 * FrameLoopThread skips advanceGame and only the test advances it, one tick per call. newGame(0)
 * then rebuilds the first level, and levelComplete is cleared so that a tick plays instead of
 * holding the intro. hit() reaches the private hitBlock through reflection, always passing 100 as
 * its second argument.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on, on a game in play whose loop is held (hidden), one tick at a
 * time.
 */
public class RulesTest
{
	private static BreakoutCanvas game;

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.choose(Phone.toMenu(true), 0);
		game = (BreakoutCanvas) Phone.waitFor(BreakoutCanvas.class, null);
		// Play is started once here; freshLevel rebuilds the level before each test.
		Phone.key(Phone.LEFT_SOFT);
	}

	@Before
	public void freshLevel() throws InterruptedException
	{
		game.hidden = true;
		// Setting hidden stops new ticks but not one already inside advanceGame, so the pause lets
		// it end before newGame resets the level.
		Thread.sleep(100); // lets a tick already running finish
		game.newGame(0);
		game.levelComplete = false;
	}

	private static void hit(int block) throws Exception
	{
		Phone.call(game, "hitBlock", new Class[] { int.class, int.class }, new Object[] { new Integer(block), new Integer(100) });
	}

	private static Object[] blocks() throws Exception
	{
		return (Object[]) Phone.get(game, "blocks");
	}

	@Test
	public void eachBlockTypeTakesItsNumberOfHits() throws Exception
	{
		// Pairs of block type and the hits it takes: types 0, 2 and 11 go on one hit, 8 on two and
		// 4 on three.
		int[][] typeAndHits = { { 0, 1 }, { 2, 1 }, { 11, 1 }, { 8, 2 }, { 4, 3 } };
		for (int t = 0; t < typeAndHits.length; t++)
		{
			game.activeBlocks = 1;
			game.blocksLeft = 5;
			game.placeBlock(0, typeAndHits[t][0], 1, 3);
			for (int h = 1; h < typeAndHits[t][1]; h++)
			{
				hit(0);
				// Until the last hit the block stays, and blocksLeft holds at 5.
				assertEquals("type " + typeAndHits[t][0] + " after " + h + " hits", 5, game.blocksLeft);
			}
			hit(0);
			assertEquals("type " + typeAndHits[t][0], 4, game.blocksLeft);
			// A destroyed block of these types is parked at y -500, above the screen.
			assertEquals(-500, ((Block) blocks()[0]).y);
		}
	}

	@Test
	public void aBlockRemovedFromTheRowLeavesTheNextBlockInPlay() throws Exception
	{
		// Type 1 goes on its first hit, type 5 on its second; both close the gap in the array.
		int[][] typeAndHits = { { 1, 1 }, { 5, 2 } };
		for (int t = 0; t < typeAndHits.length; t++)
		{
			game.activeBlocks = 2;
			game.blocksLeft = 2;
			game.placeBlock(0, typeAndHits[t][0], 1, 3);
			game.placeBlock(1, 0, 2, 3);
			// The second block is kept so the test can see it move to index 0 with its y
			// unchanged.
			Block next = (Block) blocks()[1];
			int y = next.y;
			for (int h = 0; h < typeAndHits[t][1]; h++)
			{
				hit(0);
			}
			assertEquals(1, game.activeBlocks);
			assertEquals(1, game.blocksLeft);
			assertSame(next, blocks()[0]);
			assertEquals("type " + typeAndHits[t][0], y, next.y);
		}
	}

	@Test
	public void aBulletOnAnExplodingBlockStillLetsTheBallBeDrawn() throws Exception
	{
		game.activeBlocks = 1;
		game.blocksLeft = 5;
		game.placeBlock(0, 7, 1, 3);
		Block block = (Block) blocks()[0];
		((Object[]) Phone.get(game, "bullets"))[0] = new Bullet(block.x, block.y + 1);
		game.bulletCount = 1;
		game.advanceGame();
		assertEquals(1, ((Integer) Phone.get(game, "explosionCount")).intValue());

		Image screen = Image.createImage(game.getWidth(), game.getHeight());
		game.paint(screen.getGraphics());
		Ball ball = game.balls[0];
		int[] drawn = new int[1];
		int[] sprite = new int[1];
		// One pixel inside the ball is read from the drawn frame and compared with the matching
		// pixel of the ball image, showing that the ball was still drawn during the explosion.
		screen.getRGB(drawn, 0, 1, ball.x + 1, ball.y + 1, 1, 1);
		((Image) Phone.get(game, "ballImage")).getRGB(sprite, 0, 1, 1, 1, 1, 1);
		assertEquals(Integer.toHexString(sprite[0]), Integer.toHexString(drawn[0]));
	}

	@Test
	public void theLevelEndsWhenNoBlockIsLeftAndTheFifthEndsTheGame() throws Exception
	{
		game.blocksLeft = 1;
		game.advanceGame();
		assertEquals(0, game.level);
		game.blocksLeft = 0;
		game.advanceGame();
		// blocksLeft at 1 keeps level 0; at 0 the next tick moves to level 1, shows its intro and
		// counts its 40 blocks.
		assertEquals(1, game.level);
		assertTrue(game.levelComplete);
		assertEquals(40, game.blocksLeft);

		// Level 4 is the fifth, so clearing it wins the game; unhiding lets the loop reach the
		// state where a score can be submitted.
		game.level = 4;
		game.blocksLeft = 0;
		game.score = 500;
		game.advanceGame();
		assertTrue(game.gameWon);
		game.hidden = false;
		Phone.until("You Won!", new Phone.Check() {
			public boolean done() throws Exception
			{
				return ((Boolean) Phone.get(game, "canSubmitScore")).booleanValue();
			}
		});
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(Form.class, "");
		// Cancel and resetGame leave the score table untouched and the game ready for the
		// following tests.
		Phone.command("Cancel");
		Phone.midlet().resetGame();
	}

	/** Sends the only ball down onto the bat at this offset from its left end, moving left or right. */
	private static Ball dropOnBat(int offset, int dx) throws Exception
	{
		Ball ball = game.balls[0];
		game.ballCount = 1;
		ball.held = false;
		ball.x = game.batX + offset;
		// batY minus the ball's height puts the ball's bottom on the bat's top edge.
		ball.y = game.batY - game.ballHeight;
		// fixedX and fixedY hold the position shifted left by 8 bits, so they are set from x and y
		// to keep both forms of the position in step.
		ball.fixedX = ball.x << 8;
		ball.fixedY = ball.y << 8;
		ball.dx = dx;
		ball.dy = 0;
		ball.speed = ball.step;
		ball.mode = 1;
		game.advanceGame();
		return ball;
	}

	@Test
	public void theBatsZonesSendTheBallUpToTheirSide() throws Exception
	{
		game.batX = 40;
		Ball ball = dropOnBat(1, 0);
		// Read from these asserts, dy 1 means moving up, dx 1 means moving left and dx 0 moving
		// right.
		assertEquals("left zone goes up", 1, ball.dy);
		assertEquals("left zone goes left", 1, ball.dx);
		ball = dropOnBat(game.batWidth - 3, 1);
		assertEquals(1, ball.dy);
		assertEquals("right zone goes right", 0, ball.dx);
		ball = dropOnBat(game.batWidth / 2 + 2, 1);
		assertEquals(1, ball.dy);
		assertEquals("middle, right of centre, goes right", 0, ball.dx);
	}

	@Test
	public void aLostLastBallCostsOneOfTheBallsAndNoneLeftIsGameOver() throws Exception
	{
		game.batX = 120;
		// Offset -120 from batX 120 puts the ball at x 0, away from the bat; moving it 10 pixels
		// below the bat then loses it on the next tick.
		Ball ball = dropOnBat(-120, 1);
		ball.y = game.batY + 10;
		game.advanceGame();
		assertEquals(2, game.ballsLeft);
		assertTrue("a new ball is held on the bat", game.balls[0].held);
		game.ballsLeft = 0;
		game.advanceGame();
		assertTrue(game.gameOver);
	}

	@Test
	public void anItemFallsAtItsBlockCountAndActsWhenTheBatCatchesIt() throws Exception
	{
		game.activeBlocks = 1;
		game.placeBlock(0, 0, 1, 3);
		// With blocksLeft at 8 the hit releases an item, here of type 5, which adds a ball.
		game.blocksLeft = 8;
		hit(0);
		assertEquals(1, game.powerUpCount);
		PowerUp extraBall = ((PowerUp[]) Phone.get(game, "powerUps"))[0];
		assertEquals(5, extraBall.type);
		// An item placed on the bat is caught on the next tick, which raises ballsLeft from 3 to 4
		// and removes the item.
		extraBall.posX = game.batX;
		extraBall.posY = game.batY;
		game.advanceGame();
		assertEquals(0, game.powerUpCount);
		assertEquals(4, game.ballsLeft);
	}
}

/*
 * Builds the game's sprites once, at construction, with sizes proportional to a reference screen
 * of 180 by 177. PNG resources are loaded and each is resized by nearest-neighbour sampling. After
 * each group of images the start canvas's transitionCount is incremented. Because a failure while
 * loading is only printed, the arrays filled after it stay partly null. Loading or not, the
 * constructor then marks the midlet's game as started with levelComplete set, calls advanceGame
 * once and requests garbage collection.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class SpriteLoader
{
	public Image[] blockImages;
	public Image[] smallBatImages;
	public Image[] normalBatImages;
	public Image[] wideBatImages;
	public Image[] powerUpImages;
	public Image helpImage;
	public Image[] ballImages;
	private Image normalBatImage;

	private int blockWidth;
	private int blockHeight;
	private int smallBatWidth;
	private int normalBatWidth;
	private int wideBatWidth;
	private int batHeight;
	private int ballWidth;
	private int ballHeight;
	private int powerUpWidth;
	private int powerUpHeight;
	private GameMidlet gameRef;
	private int screenHeight;
	private int screenWidth;

	public SpriteLoader(int width, int height, GameMidlet gameRef)
	{
		try
		{
			this.gameRef = gameRef;
			screenHeight = height;
			screenWidth = width;

			// On a 240-wide screen, blockWidth is ((240 << 8) / 180) * 19 >> 8 = 341 * 19 >> 8 =
			// 25.
			blockWidth = scaleValue(screenWidth, 180, 19);
			blockHeight = scaleValue(screenHeight,177,8);
			smallBatWidth = scaleValue(screenWidth,180,35);
			normalBatWidth = scaleValue(screenWidth,180,53);
			wideBatWidth = scaleValue(screenWidth,180,71);
			batHeight = scaleValue(screenHeight,177,7);

			// Ball size is not scaled: it is 8 pixels above a width of 175 and 6 pixels at or
			// below it.
			if(screenWidth > 175)
			{
				ballWidth = 8;
				ballHeight = 8;
			}
			else
			{
				ballWidth = 6;
				ballHeight = 6;
			}

			powerUpWidth = scaleValue(screenWidth, 180, 19);
			powerUpHeight = scaleValue(screenHeight, 177, 9);

			// Slot 12 is never assigned and stays null, while slots 15 and 16 end up as copies of
			// 14 and 4.
			blockImages = new Image[17];

			gameRef.startCanvas.transitionCount++;



			try
			{
				smallBatImages = new Image[3];
				normalBatImages = new Image[3];
				wideBatImages = new Image[3];

				smallBatImages[0] = Image.createImage("/icons/left.png");
				smallBatImages[0] = resizeImage(smallBatImages[0], smallBatWidth, batHeight);
				// The normal and wide bats are scaled from the already resized small bat, not from
				// the file.
				normalBatImages[0] = resizeImage(smallBatImages[0], normalBatWidth, batHeight);
				wideBatImages[0] = resizeImage(smallBatImages[0], wideBatWidth, batHeight);
				// Each of the three bat slots loads the same file and derives its normal and wide
				// versions from its own small bat.
				smallBatImages[1] = Image.createImage("/icons/left.png");
				smallBatImages[1] = resizeImage(smallBatImages[1], smallBatWidth, batHeight);
				normalBatImages[1] = resizeImage(smallBatImages[1], normalBatWidth, batHeight);
				wideBatImages[1] = resizeImage(smallBatImages[1], wideBatWidth, batHeight);
				smallBatImages[2] = Image.createImage("/icons/left.png");
				smallBatImages[2] = resizeImage(smallBatImages[2], smallBatWidth, batHeight);
				normalBatImages[2] = resizeImage(smallBatImages[2], normalBatWidth, batHeight);
				wideBatImages[2] = resizeImage(smallBatImages[2], wideBatWidth, batHeight);

				gameRef.startCanvas.transitionCount++;

				normalBatImage = Image.createImage("/icons/left.png");
				normalBatImage = resizeImage(normalBatImage, normalBatWidth, batHeight);

				gameRef.startCanvas.transitionCount++;

				ballImages = new Image[5];

				ballImages[0] = Image.createImage("/icons/balls/1.png");
				ballImages[0] = resizeImage(ballImages[0], ballWidth, ballHeight);
				ballImages[1] = Image.createImage("/icons/balls/2.png");
				ballImages[1] = resizeImage(ballImages[1], ballWidth, ballHeight);
				ballImages[2] = Image.createImage("/icons/balls/3.png");
				ballImages[2] = resizeImage(ballImages[2], ballWidth, ballHeight);
				ballImages[3] = Image.createImage("/icons/balls/4.png");
				ballImages[3] = resizeImage(ballImages[3], ballWidth, ballHeight);
				ballImages[4] = Image.createImage("/icons/balls/5.png");
				ballImages[4] = resizeImage(ballImages[4], ballWidth, ballHeight);

				Image.createImage("/icons/powBall.png");

				gameRef.startCanvas.transitionCount++;
				blockImages[0] = Image.createImage("/icons/block0.png");
				blockImages[0] = resizeImage(blockImages[0], blockWidth, blockHeight);
				blockImages[1] = Image.createImage("/icons/block1.png");
				blockImages[1] = resizeImage(blockImages[1], blockWidth, blockHeight);
				gameRef.startCanvas.transitionCount++;
				blockImages[2] = Image.createImage("/icons/block2.png");
				blockImages[2] = resizeImage(blockImages[2], blockWidth, blockHeight);
				blockImages[3] = Image.createImage("/icons/block3.png");
				blockImages[3] = resizeImage(blockImages[3], blockWidth, blockHeight);
				blockImages[4] = Image.createImage("/icons/block4.png");
				blockImages[4] = resizeImage(blockImages[4], blockWidth, blockHeight);
				blockImages[5] = Image.createImage("/icons/block5.png");
				blockImages[5] = resizeImage(blockImages[5], blockWidth, blockHeight);
				blockImages[6] = Image.createImage("/icons/block5.png");
				// Slot 6 ends as a resized copy of slot 5's image.
				blockImages[6] = resizeImage(blockImages[5], blockWidth, blockHeight);
				blockImages[7] = Image.createImage("/icons/block7.png");
				blockImages[7] = resizeImage(blockImages[7], blockWidth, blockHeight);
				blockImages[8] = Image.createImage("/icons/block8.png");
				blockImages[8] = resizeImage(blockImages[8], blockWidth, blockHeight);
				blockImages[9] = Image.createImage("/icons/block9.png");
				blockImages[9] = resizeImage(blockImages[9], blockWidth, blockHeight);
				blockImages[10] = Image.createImage("/icons/block10.png");
				blockImages[10] = resizeImage(blockImages[10], blockWidth, blockHeight);
				blockImages[11] = Image.createImage("/icons/block11.png");
				blockImages[11] = resizeImage(blockImages[11], blockWidth, blockHeight);
				blockImages[13] = Image.createImage("/icons/block12.png");
				blockImages[13] = resizeImage(blockImages[13], blockWidth, blockHeight);
				blockImages[14] = Image.createImage("/icons/block13.png");
				blockImages[14] = resizeImage(blockImages[14], blockWidth, blockHeight);
				// Image.createImage(Image) returns an immutable image with the same pixels.
				blockImages[15] = Image.createImage(blockImages[14]);
				blockImages[16] = Image.createImage(blockImages[4]);
				gameRef.startCanvas.transitionCount++;
				powerUpImages = new Image[14];
				powerUpImages[0] = Image.createImage("/icons/powup0.png");
				powerUpImages[0] = resizeImage(powerUpImages[0], powerUpWidth, powerUpHeight);
				powerUpImages[1] = Image.createImage("/icons/powup1.png");
				powerUpImages[1] = resizeImage(powerUpImages[1], powerUpWidth, powerUpHeight);
				powerUpImages[2] = Image.createImage("/icons/powup2.png");
				powerUpImages[2] = resizeImage(powerUpImages[2], powerUpWidth, powerUpHeight);
				powerUpImages[3] = Image.createImage("/icons/powup3.png");
				powerUpImages[3] = resizeImage(powerUpImages[3], powerUpWidth, powerUpHeight);
				powerUpImages[4] = Image.createImage("/icons/powup4.png");
				powerUpImages[4] = resizeImage(powerUpImages[4], powerUpWidth, powerUpHeight);
				powerUpImages[5] = Image.createImage("/icons/powup5.png");
				powerUpImages[5] = resizeImage(powerUpImages[5], powerUpWidth, powerUpHeight);
				powerUpImages[6] = Image.createImage("/icons/powup6.png");
				powerUpImages[6] = resizeImage(powerUpImages[6], powerUpWidth, powerUpHeight);
				powerUpImages[7] = Image.createImage("/icons/powup7.png");
				powerUpImages[7] = resizeImage(powerUpImages[7], powerUpWidth, powerUpHeight);
				powerUpImages[8] = Image.createImage("/icons/powup8.png");
				// Power-up 8 is made two pixels wider and higher than the other power-ups.
				powerUpImages[8] = resizeImage(powerUpImages[8], powerUpWidth + 2, powerUpHeight + 2);
				powerUpImages[9] = Image.createImage("/icons/powup9.png");
				powerUpImages[9] = resizeImage(powerUpImages[9], powerUpWidth, powerUpHeight);
				powerUpImages[10] = Image.createImage("/icons/powup10.png");
				powerUpImages[10] = resizeImage(powerUpImages[10], powerUpWidth, powerUpHeight);
				powerUpImages[11] = Image.createImage("/icons/powup11.png");
				powerUpImages[11] = resizeImage(powerUpImages[11], powerUpWidth, powerUpHeight);
				powerUpImages[12] = Image.createImage("/icons/powup12.png");
				powerUpImages[12] = resizeImage(powerUpImages[12], powerUpWidth, powerUpHeight);
				powerUpImages[13] = Image.createImage("/icons/powup13.png");
				powerUpImages[13] = resizeImage(powerUpImages[13], powerUpWidth, powerUpHeight);
				gameRef.startCanvas.transitionCount++;
				helpImage = Image.createImage("/icons/helpabout.png");
				// The help image's width is compared with BreakoutCanvas's static screen height. A
				// 200-wide image on a 176-high screen is squeezed to 166 by 30.
				if(helpImage.getWidth() > BreakoutCanvas.screenHeight)
					helpImage = resizeImage(helpImage, (screenHeight-10), 30);
			}
			catch (NullPointerException ex2)
			{
				System.out.println("NullPointerException in loading images = " + ex2);
			}
			catch (OutOfMemoryError ex1)
			{
				System.out.println("Exception in loading images = " + ex1);

			}
			catch (Exception ex1)
			{
				System.out.println("Exception in loading images = " + ex1);
			}
			// These lines run after any loading failure as well, so the game can start with some
			// sprites still null.
			gameRef.game.started = true;
			gameRef.game.levelComplete = true;
			gameRef.game.advanceGame();
			// Runtime.gc only asks the VM to reclaim the full-size images and pixel arrays dropped
			// during resizing.
			Runtime.getRuntime().gc();
		}
		catch(Exception e)
		{
			System.out.println("Exception in loadimages = "+e);
		}
	}

	/**
	 * Computes value * target / source in 8-bit fixed point, truncating at both the division and
	 * the shift. A height of 176 with 8 gives (45056 / 177) * 8 >> 8 = 254 * 8 >> 8 = 7, not 7.95.
	 */
	private static int scaleValue(int value, int source, int target) {
		return (((value<<8)/source)*target)>>8;
	}

	/**
	 * A null image yields a blank mutable image of the requested size. An image already at that
	 * size is returned as the same object.
	 */
	public static Image resizeImage(Image image, int width, int height) {
		if (image == null) {
			return Image.createImage(width, height);
		}
		int originalHeight = image.getHeight();
		int originalWidth = image.getWidth();
		if ((originalHeight == height) && (originalWidth == width)) {
			return image;
		}
		// Pixels are read as ARGB ints, and createRGBImage with processAlpha true keeps their
		// transparency.
		int[] originalPixels = new int[originalWidth * originalHeight];
		image.getRGB(originalPixels, 0, originalWidth, 0, 0, originalWidth, originalHeight);
		int[] scaledPixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int rowBase = y * width;
			// Source row is y*originalHeight/height; for example, shrinking 40 rows to 10 maps y=3
			// to row 12.
			int sourceRow = ((y * originalHeight) / height) * originalWidth;
			for (int x = 0; x < width; x++) {
				// The source column is also truncated, so enlarging 10 columns to 25 repeats
				// source columns, with x = 24 mapping to column 9.
				int sourceIndex = sourceRow + x * originalWidth / width;
				scaledPixels[rowBase + x] = originalPixels[sourceIndex];
			}
		}
		return Image.createRGBImage(scaledPixels, width, height, true);
	}
}

/*
 * Exercises the main menu, starting and steering a level, pausing, and the help text, on one phone
 * launched fresh for the class. Each test first returns to the menu through showMenu, so the tests
 * don't rely on the order they run in. Play is checked from outside: keys go in through Phone, and
 * the tests wait on the game's fields, which FrameLoopThread updates on its own thread.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3, 4, 5 and 10 on one phone, each from the main menu. */
public class PlayTest
{
	private static GameCanvas menu;

	@BeforeClass
	public static void start() throws Exception
	{
		menu = Phone.toMenu(true);
	}

	@Before
	public void backToMenu() throws Exception
	{
		Phone.midlet().showMenu();
		Phone.waitFor(GameCanvas.class, null);
	}

	@Test
	public void menuWrapsBothWaysAndFireSelects() throws Exception
	{
		Phone.highlight(menu, 0);
		Phone.key(Phone.UP);
		// Up from the first item wraps to the last, item 6, and Down from there wraps back to 0.
		assertEquals(6, ((Integer) Phone.get(menu, "selectedItem")).intValue());
		Phone.key(Phone.DOWN);
		assertEquals(0, ((Integer) Phone.get(menu, "selectedItem")).intValue());
		Phone.choose(menu, 1);
		// Item 1 opens screen state 5, the state ScoreTest reads as the score table; the right
		// soft key goes back.
		assertEquals(5, menu.screenState);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(GameCanvas.MAIN_MENU, menu.screenState);
	}

	@Test
	public void startPlaysTheLevelWithBatAndBall() throws Exception
	{
		Phone.choose(menu, 0);
		final BreakoutCanvas game = (BreakoutCanvas) Phone.waitFor(BreakoutCanvas.class, null);
		// A new level opens on its intro with levelComplete set; the left soft key starts play
		// with three balls and the first level's 30 blocks.
		assertTrue(game.levelComplete);
		assertEquals(0, game.level);
		Phone.key(Phone.LEFT_SOFT);
		assertFalse(game.levelComplete);
		assertEquals(3, game.ballsLeft);
		assertEquals(30, game.blocksLeft);

		final int x = game.batX;
		// The key is held, not tapped, because the bat moves only on ticks that find the key still
		// down.
		Phone.display().keyPressed(Phone.RIGHT);
		Phone.until("the bat to move right", new Phone.Check() {
			public boolean done()
			{
				return game.batX > x + 5;
			}
		});
		Phone.display().keyReleased(Phone.RIGHT);
		final int right = game.batX;
		// Key code 52 is the number key 4, which moves the bat left like the Left key.
		Phone.display().keyPressed(52);
		Phone.until("4 to move the bat left", new Phone.Check() {
			public boolean done()
			{
				return game.batX < right - 5;
			}
		});
		Phone.display().keyReleased(52);

		Phone.until("the ball to hit a block", new Phone.Check() {
			public boolean done() throws Exception
			{
				// Plays as a player does: fire when the ball is held, keep the bat under the ball.
				Ball ball = game.balls[0];
				if (ball != null && ball.held)
				{
					Phone.hold(Phone.FIRE, 60);
				}
				else if (ball != null)
				{
					int centre = game.batX + game.batWidth / 2;
					// The opposite direction is released before the new one is pressed, so at most
					// one steering key is down at a time.
					Phone.display().keyReleased(ball.x < centre ? Phone.RIGHT : Phone.LEFT);
					Phone.display().keyPressed(ball.x < centre ? Phone.LEFT : Phone.RIGHT);
				}
				return game.score > 0;
			}
		});
		// Both keys are released in case the last poll left one down, which would keep the bat
		// moving after the test.
		Phone.display().keyReleased(Phone.LEFT);
		Phone.display().keyReleased(Phone.RIGHT);
	}

	@Test
	public void softKeysAndHidingPauseTheGame() throws Exception
	{
		Phone.choose(menu, 0);
		BreakoutCanvas game = (BreakoutCanvas) Phone.waitFor(BreakoutCanvas.class, null);
		if (game.levelComplete)
		{
			Phone.key(Phone.LEFT_SOFT);
		}
		Phone.key(Phone.RIGHT_SOFT);
		assertTrue(game.paused);
		Phone.key(Phone.LEFT_SOFT);
		assertFalse(game.paused);

		// The host's lifecycle methods are called directly: pauseApp pauses the game through
		// hideNotify, and startApp on an already started MIDlet only calls showNotify, leaving the
		// game paused on screen until the left soft key.
		Phone.call(obbeZa.EngineMidlet.engine, "pauseApp", new Class[0], new Object[0]);
		assertTrue(game.paused);
		Phone.call(obbeZa.EngineMidlet.engine, "startApp", new Class[0], new Object[0]);
		assertSame(game, Phone.current());
		Phone.key(Phone.LEFT_SOFT);
		final int y = game.balls[0].y;
		Phone.hold(Phone.FIRE, 100);
		final BreakoutCanvas g = game;
		Phone.until("the resumed game to move the ball", new Phone.Check() {
			public boolean done()
			{
				// The ball may be null between ticks, so it is checked before its y is compared
				// with the one taken before firing.
				return g.balls[0] != null && g.balls[0].y != y;
			}
		});

		// The first right soft key pauses, and the second leaves the paused game for the menu
		// canvas.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.RIGHT_SOFT);
		assertSame(menu, Phone.waitFor(GameCanvas.class, null));
	}

	@Test
	public void helpShowsTheTextAndScrolls() throws Exception
	{
		Phone.choose(menu, 3);
		assertEquals(GameCanvas.HELP, menu.screenState);
		WrappedTextView help = (WrappedTextView) Phone.get(menu, "helpText");
		Vector lines = (Vector) Phone.get(help, "lines");
		int wrapWidth = ((Integer) Phone.get(help, "wrapWidth")).intValue();
		for (int i = 0; i < lines.size(); i++)
		{
			// Every wrapped line must fit strictly inside wrapWidth when measured in the small
			// monospace font.
			assertTrue((String) lines.elementAt(i), font().stringWidth((String) lines.elementAt(i)) < wrapWidth);
		}
		assertEquals("the last line keeps the text's last character", "Applications...", lines.lastElement());
		int top = help.scrollY;
		Phone.key(Phone.DOWN);
		// One Down press moves the text up by 10 pixels, and one Up press moves it back.
		assertEquals(top - 10, help.scrollY);
		Phone.key(Phone.UP);
		assertEquals(top, help.scrollY);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(GameCanvas.MAIN_MENU, menu.screenState);
	}

	private static Font font()
	{
		return Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	@Test
	public void wrappedTextBreaksAtEachMarkerAndScrollsWhenTallerThanItsView() throws Exception
	{
		// Twenty characters wide and four lines high; the text makes five lines.
		int w = font().charWidth('a');
		// Each ~ forces a line break; the width is exactly 20 characters of the font, and the
		// height is four lines of font height plus 2 pixels.
		WrappedTextView view = new WrappedTextView(menu, "aaaa bbbb~cccc dddd eeee fff gggg h~i~j", 20 * w,
				4 * (font().getHeight() + 2), 0);
		Vector lines = (Vector) Phone.get(view, "lines");
		assertEquals("aaaa bbbb", lines.elementAt(0));
		assertEquals("after a marker, a line fills up to the wrap width", "cccc dddd eeee fff", lines.elementAt(1));
		assertEquals("gggg h", lines.elementAt(2));
		// Trace: "aaaa bbbb" ends at the first marker; "cccc dddd eeee fff" is 18 characters and
		// adding " gggg" would pass 20; "gggg h" ends at the second marker; then "i" and "j" make
		// five lines.
		assertEquals(5, lines.size());
		view.scroll(Phone.DOWN);
		// Five lines in a view of four is one line too many, so a single Down step scrolls by 10.
		assertEquals("five lines scroll in a view of four", -10, view.scrollY);
	}
}

/*
 * Runs in name order, because each test builds on the score table left by the one before. a_ sees
 * the fresh store's five empty entries. b_ stores one game through Ok and drops another through
 * Cancel. c_ fills the table through ScoreStore directly. gameOverWith ends a game by setting its
 * score and taking away every ball, so that a following tick reaches Game Over.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 8 and 7, then the rules of the score table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest
{
	private static GameCanvas menu;

	@BeforeClass
	public static void start() throws Exception
	{
		menu = Phone.toMenu(true);
	}

	private static String[] names() throws Exception
	{
		return (String[]) Phone.get(menu, "highScoreNames");
	}

	private static int[] scores() throws Exception
	{
		return (int[]) Phone.get(menu, "highScores");
	}

	/** Plays a game that ends with this score, and returns its Game Over screen. */
	private static BreakoutCanvas gameOverWith(int score) throws Exception
	{
		Phone.choose(menu, 0);
		final BreakoutCanvas game = (BreakoutCanvas) Phone.waitFor(BreakoutCanvas.class, null);
		Phone.key(Phone.LEFT_SOFT);
		game.score = score;
		game.ballsLeft = 0;
		Phone.until("Game Over", new Phone.Check() {
			public boolean done()
			{
				return game.gameOver;
			}
		});
		return game;
	}

	@Test
	public void a_newStoreShowsFiveEmptyEntries() throws Exception
	{
		Phone.choose(menu, 1);
		assertEquals(5, menu.screenState);
		for (int i = 0; i < 5; i++)
		{
			assertEquals("***", names()[i]);
			assertEquals(0, scores()[i]);
		}
		Phone.key(Phone.RIGHT_SOFT);
	}

	@Test
	public void b_okStoresTheScoreAsNoNameAndCancelStoresNothing() throws Exception
	{
		BreakoutCanvas game = gameOverWith(120);
		assertTrue(((Boolean) Phone.get(game, "canSubmitScore")).booleanValue());
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(Form.class, "");
		// Ok with the name field left empty stores the score under NoName.
		Phone.command("Ok");
		Phone.waitFor(GameCanvas.class, null);

		game = gameOverWith(70);
		Phone.key(Phone.LEFT_SOFT);
		Form name = (Form) Phone.waitFor(Form.class, "");
		((TextField) name.get(0)).setString("Ann");
		// Cancel drops both the typed name and the score of 70, so the second place stays empty.
		Phone.command("Cancel");
		Phone.waitFor(GameCanvas.class, null);

		Phone.choose(menu, 1);
		assertEquals("NoName", names()[0]);
		assertEquals(120, scores()[0]);
		assertEquals("***", names()[1]);
		Phone.key(Phone.RIGHT_SOFT);
	}

	@Test
	public void c_aNewScoreReplacesTheLowestAndTheTableSortsHighestFirst() throws Exception
	{
		ScoreStore store = (ScoreStore) Phone.get(menu, "scoreStore");
		store.saveScore("B", 40);
		store.saveScore("C", 90);
		store.saveScore("D", 10);
		store.saveScore("E", 60);
		store.saveScore("F", 30);
		store.loadScores();
		// Trace: 120, then B 40, C 90, D 10 and E 60 fill the five places; F 30 replaces the
		// lowest, D's 10, and the table reads highest first.
		assertArrayEquals(new int[] { 120, 90, 60, 40, 30 }, scores());
		assertEquals("F", names()[4]);
		BreakoutCanvas game = gameOverWith(30);
		// A score of 30 only ties the lowest entry and is not offered to the table, so a score
		// must beat the lowest to get in.
		assertFalse(((Boolean) Phone.get(game, "canSubmitScore")).booleanValue());
		Phone.key(Phone.RIGHT_SOFT);
	}
}

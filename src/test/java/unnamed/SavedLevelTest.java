/*
 * Reaches level 1, turns the sound off in the options and leaves through Exit, then checks that
 * the "level" record store holds "1". The second launch keeps the stores, so the menu shows sound
 * off. Start then opens the paused state, whose second entry resumes level 1 with three balls and
 * no sound playing.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import obbeZa.EngineMidlet;

/** Jobs 9, 13 and 6: sound off and the level reached are stored on Exit and read back. */
public class SavedLevelTest
{
	@Test
	public void exitStoresSoundAndLevelAndResumeGamePlaysIt() throws Exception
	{
		GameCanvas menu = Phone.toMenu(true);
		assertEquals("the level that Exit would store before any play", 0, Phone.midlet().game.level);
		Phone.choose(menu, 0);
		final BreakoutCanvas game = (BreakoutCanvas) Phone.waitFor(BreakoutCanvas.class, null);
		Phone.key(Phone.LEFT_SOFT);
		Phone.hold(Phone.FIRE, 100);
		// With sound still on, firing the ball starts the player; the options below switch that
		// off.
		assertEquals(Player.STARTED, game.sound.player.getState());
		game.blocksLeft = 0;
		Phone.until("the next level", new Phone.Check() {
			public boolean done()
			{
				return game.level == 1 && game.levelComplete;
			}
		});
		Phone.key(Phone.RIGHT_SOFT);

		Phone.choose(menu, 2);
		Phone.key(Phone.FIRE);
		assertEquals(0, GameCanvas.soundOn);
		assertEquals(0, game.sound.state);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(GameCanvas.MAIN_MENU, menu.screenState);
		Phone.choose(menu, 6);
		// After Exit the host is no longer running this MIDlet instance.
		assertNotSame(EngineMidlet.engine, MIDletBridge.getCurrentMIDlet());
		RecordStore level = RecordStore.openRecordStore("level", false);
		assertEquals("1", new String(level.getRecord(1)));
		level.closeRecordStore();

		menu = Phone.toMenu(false);
		assertEquals(0, ((Integer) Phone.get(menu, "soundIndex")).intValue());
		Phone.choose(menu, 0);
		assertEquals(GameCanvas.PAUSED, menu.screenState);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		BreakoutCanvas resumed = (BreakoutCanvas) Phone.waitFor(BreakoutCanvas.class, null);
		assertEquals(1, resumed.level);
		assertEquals(3, resumed.ballsLeft);
		Phone.key(Phone.LEFT_SOFT);
		Phone.hold(Phone.FIRE, 100);
		assertFalse(resumed.balls[0].held);
		// After the relaunch the sound setting read back keeps the player from starting when the
		// ball is fired.
		assertTrue(resumed.sound.player.getState() != Player.STARTED);
	}
}

package obbeZa;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base of the game: the screen that App Power returns to, and the way out of the MIDlet.
 */
public class BaseMidlet
{
	public static Displayable returnScreen;

	/**
	 * Ends the MIDlet that the phone started.
	 */
	public void exitApp() throws MIDletStateChangeException
	{
		EngineMidlet.engine.destroyApp(true);
		EngineMidlet.engine.notifyDestroyed();
	}
}

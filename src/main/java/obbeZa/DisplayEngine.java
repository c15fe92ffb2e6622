package obbeZa;

import javax.microedition.lcdui.Display;

/**
 * Hands out the Display of the MIDlet that the phone started.
 */
public final class DisplayEngine
{
	public static Display getDisplay()
	{
		return EngineMidlet.display;
	}
}

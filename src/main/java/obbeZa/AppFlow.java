package obbeZa;

import unnamed.GameMidlet;

/**
 * What runs once the settings note is over.
 */
public final class AppFlow
{
	/** 1: the game was started straight from the launch, so "App Power !" opens its menu. */
	public static int launchMode = 1;

	/**
	 * Starts the game: its constructor shows the splash and starts the game loops.
	 */
	public static void continueStartup()
	{
		new GameMidlet();
	}
}

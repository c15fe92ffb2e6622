package unnamed;

public final class FrameLoopThread extends Thread
{
	private BreakoutCanvas game;
	boolean running;
	private long elapsed;
	private long lastTick;

	FrameLoopThread(BreakoutCanvas game)
	{
		this.game = game;
	}

	public final void run()
	{
		lastTick = System.currentTimeMillis();

		while(true)
		{

			if(!game.hidden)
			{
				game.advanceGame();
			}

			if(game.paceFrames)
			{
				// Yields until frameDelay ms have passed since the last tick; frames are paced only
				// while paceFrames is set.
				do
				{
					synchronized(this)
					{
					try
					{
						Thread.yield();
					}
					catch(Exception e)
					{
					}
					}
				}while(System.currentTimeMillis() - lastTick < game.frameDelay);

				elapsed = (System.currentTimeMillis() - lastTick - game.frameDelay);

				// Overshoot of up to 50 ms is carried into the next frame. Example: frameDelay 40
				// and 55 ms passed leaves the next wait 25 ms.
				if(elapsed > 50L)
					elapsed = 0L;

				lastTick = System.currentTimeMillis() - elapsed;
			}
		}
	}
}

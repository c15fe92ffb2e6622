package unnamed;

/**
 * A laser shot fired from the bat; it rises until it meets a block or the top.
 */
final class Bullet
{
	int x;
	int y;

	public Bullet(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}

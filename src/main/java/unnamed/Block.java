package unnamed;

/**
 * One brick of a level. frame is added to type to pick its image; timer, movingRight and
 * moveLimit drive the blinking and sliding block types.
 */
final class Block
{
	int type;
	int width;
	int height;
	int x;
	int y;
	int frame;
	long timer;
	boolean movingRight;
	int moveLimit;

	public Block(int type, int width, int height, int x, int y, int frame)
	{
		this.type = type;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.frame = frame;
	}
}

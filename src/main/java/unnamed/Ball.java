/*
 * Holds one ball's state: pixel position with copies in fixed point scaled by 256, random
 * direction bits and speed, and a sprite size that every construction writes into static fields
 * shared by all balls.
 */
package unnamed;

import java.util.Random;

final class Ball
{
	public int x;
	public int y;
	public static int spriteWidth;
	public static int spriteHeight;
	public int mode;
	public boolean held;
	public int dx;
	public int dy;
	public int speed;
	public int step;
	public int age;
	public int power;
	public int holdOffset;
	public int limit;
	public int fixedX;
	public int fixedY;
	int id;
	/** Index of the block this ball hit last; 100 when none. */
	public int lastHitBlock = 100;
	private Random random;

	private int nextRandom(int value)
	{
		int result;
		// Random.nextInt() can be negative, so a negative remainder is moved up by value to give
		// 0..value-1; for value 2, a remainder of -1 becomes 1.
		if((result = random.nextInt() % value) < 0)
			result += value;
		return result;
	}

	public Ball(int x, int y, int mode, boolean held, int spriteWidth, int spriteHeight, int power, int seed, int step, int id)
	{
		random = new Random(System.currentTimeMillis() + seed);
		this.x = x;
		this.y = y;
		this.mode = mode;
		this.held = held;
		dx = nextRandom(2);
		dy = nextRandom(2);

		if (held)
			dy = 1;

		speed = nextRandom(8) + 1;
		fixedX = this.x << 8;
		this.step = step;
		fixedY = this.y << 8;
		Ball.spriteWidth = spriteWidth;
		Ball.spriteHeight = spriteHeight;
		age = 0;
		this.power = power;
		holdOffset = 0;
		limit = 100;
		this.id = id;
	}
}

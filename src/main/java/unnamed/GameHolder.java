/*
 * Takes a canvas but stores and uses nothing from it.
 */
package unnamed;

final class GameHolder
{
	public GameHolder(BreakoutCanvas canvas)
	{
	}
}

/*
 * Holds an x/y pair with a cellState that starts at 0.
 */
package unnamed;

final class Position {

    int x;
    int y;
    int cellState;

    public Position(int x, int y, int cellState) {
        this.x = x;
        this.y = y;
        this.cellState = 0;
    }
}

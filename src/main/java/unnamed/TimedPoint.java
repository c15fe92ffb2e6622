/*
 * Holds an x/y point together with the startTime it was given.
 */
package unnamed;

final class TimedPoint {

    int x;
    int y;
    long startTime;
    public TimedPoint(int x, int y, int type, long startTime) {
        this.x = x;
        this.y = y;
        this.startTime = startTime;
    }
}

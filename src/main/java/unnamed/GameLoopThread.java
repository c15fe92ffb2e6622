/*
 * Runs an endless loop that calls the canvas's handleControls whenever more than tickInterval (5
 * ms) has passed, yielding the CPU between ticks.
 */
package unnamed;

public final class GameLoopThread extends Thread {

    boolean running;
    private long lastTick;
    private long tickInterval;
    private BreakoutCanvas target;

    GameLoopThread(BreakoutCanvas target) {
        this.target = target;
    }

    public final void run() {
        tickInterval = 5l;


        this.lastTick = System.currentTimeMillis() - this.tickInterval;

        while (true) {
            if ((System.currentTimeMillis() - this.lastTick) > this.tickInterval) {
                this.target.handleControls();
                // Advances lastTick by exactly one interval: with lastTick 1000 and now 1007 it
                // becomes 1007 - 2 = 1005, so a late tick does not shift the schedule.
                this.lastTick = System.currentTimeMillis() - (System.currentTimeMillis() - this.lastTick - this.tickInterval);
            } else {
                synchronized (this) {
                    try {
                        Thread.yield();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}

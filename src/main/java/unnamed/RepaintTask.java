/*
 * Timer task that advances the splash canvas's stage counter and forces a repaint.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

            private SplashCanvas canvas;

            public RepaintTask(SplashCanvas canvas) {
                        this.canvas = canvas;
            }

            public final void run() {
                        try {
                                    this.canvas.stage++;
                                    this.canvas.repaint();
                                    // serviceRepaints makes the paint happen before run returns,
                                    // so paint sees the new stage; exceptions are caught so they
                                    // do not stop the Timer thread.
                                    this.canvas.serviceRepaints();
                        } catch (Exception ex) {
                                    System.out.println("");
                        }
            }
}

/*
 * Timer task whose every run calls updateBlockSpeed on its canvas.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private BreakoutCanvas owner;

	public RefreshTask(BreakoutCanvas canvas) {
		owner = canvas;
	}

	public final void run() {
		owner.updateBlockSpeed();
	}
}

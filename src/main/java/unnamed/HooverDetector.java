/*
 * Background loop that waits a fixed time, then walks a step schedule, reporting each step to the
 * canvas.
 */
package unnamed;

/**
 * Sleeps through the sizeSteps schedule after each wake-up, calling scheduleHoverCheck at every step.
 */
final class HooverDetector implements Runnable {

	private WidgetCanvas panel;

	HooverDetector(final WidgetCanvas panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.renderThread.setName("UI:: hoover-detection thread");

		for (;;) {
			// An interrupt ends this wait early and the schedule starts at once.
			try {
				Thread.sleep(1316134912L);
			}
			catch (final InterruptedException e1) {
			}

			int lastTp = 0;
			for (int i = 0; i != WidgetCanvas.sizeSteps.length; i++) {
				final int diff = WidgetCanvas.sizeSteps[i];
				try {
					// Steps are cumulative offsets: for steps 100 and 300 it sleeps 100 ms, then
					// 200 ms.
					Thread.sleep(diff - lastTp);
					lastTp = diff;
					panel.scheduleHoverCheck(diff);
				}
				catch (final InterruptedException e) {
					// An interrupt restarts the schedule from its first step, because the loop
					// increment turns -1 into 0.
					i = -1;
					lastTp = 0;
				}
			}
		}
	}
}

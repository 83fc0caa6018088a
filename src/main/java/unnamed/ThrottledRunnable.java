/*
 * Runs a task and, when throttled, asks the canvas to redraw at most once per defaultAlpha
 * milliseconds; unthrottled tasks never redraw here.
 */
package unnamed;

final class ThrottledRunnable implements Runnable {
	private Runnable task;
	private boolean throttled;
	private WidgetCanvas panel;

	ThrottledRunnable(final WidgetCanvas panel, final Runnable task,
			final boolean throttled) {
		this.panel = panel;
		this.task = task;
		this.throttled = throttled;
	}

	@Override
	public final void run() {
		task.run();

		if (throttled) {
			// Zero means no redraw yet, so the first call redraws and sets the next allowed time.
			// Calls before that time skip the redraw.
			if (panel.frameTimeMs != 0L
					&& System.currentTimeMillis() < panel.frameTimeMs) {
				return;
			}
			else {
				panel.frameTimeMs = System.currentTimeMillis()
						+ WidgetCanvas.defaultAlpha;
				panel.onRedraw();
				return;
			}
		}
	}
}

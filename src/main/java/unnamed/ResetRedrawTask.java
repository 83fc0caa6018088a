package unnamed;

final class ResetRedrawTask implements Runnable {
	private RedrawThrottle throttle;
	ResetRedrawTask(RedrawThrottle throttle) { this.throttle = throttle; }

	@Override
	public final void run() {
		synchronized (throttle.map.lock) {
			// Cleared before the redraw so the next tile load can schedule another one.
			throttle.map.redrawPending = false; // turn off redraw throttle
		}
		throttle.map.view.requestRedraw(); // request as much as necessary
	}
}

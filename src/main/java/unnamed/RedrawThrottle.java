package unnamed;

/**
 * Listener run on loader threads. It redraws at once if 400 ms have passed, or otherwise schedules
 * one delayed redraw while none is pending.
 */
final class RedrawThrottle implements Runnable {
	final MapController map;

	RedrawThrottle(MapController owner) { this.map = owner; }

	@Override
	public final void run() {
		synchronized (map.lock) {
			// discretely redraw based on last redraw time
			long now = System.currentTimeMillis();
			long throttlePeriod = 400; // this is not exactly the throttle period, more like the latency until redraw

			if (!map.redrawPending && now - throttlePeriod >= map.lastRedrawTime) {
				// record redraw time
				map.lastRedrawTime = now;

				// no pending redraw within X ms, so redraw now
				map.view.postRunnable(new DeferredRedraw(RedrawThrottle.this));

			} else if (!map.redrawPending) {
				map.redrawPending = true; // turn on redraw throttle

				// time until redraw is 'throttlePeriod'
				new Thread(new DelayedRunnable(map.view, throttlePeriod, map.view.getRoot(),
						new ResetRedrawTask(RedrawThrottle.this))).start();
			}
		}
	}
}

/*
 * Runnable posted by RedrawThrottle that asks the throttle's map view to redraw.
 */
package unnamed;

final class DeferredRedraw implements Runnable {
	private RedrawThrottle throttle;
	DeferredRedraw(RedrawThrottle throttle) { this.throttle = throttle; }

	@Override
	public final void run() {
		throttle.map.view.requestRedraw(); // request as much as necessary
	}
}

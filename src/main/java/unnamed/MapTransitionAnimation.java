/*
 * Eases the map centre from a start point across a latitude and longitude delta, one step per
 * frame; MapView.animateToView uses it when the transition time is positive.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

final class MapTransitionAnimation implements AnimationListener {

	private float startLat;
	private float deltaLat;
	private float startLon;
	private float deltaLon;
	private MapView view;

	MapTransitionAnimation(final MapView view, final float startLat, final float deltaLat, final float startLon, final float deltaLon) {
		this.view = view;
		this.startLat = startLat;
		this.deltaLat = deltaLat;
		this.startLon = startLon;
		this.deltaLon = deltaLon;
	}

	@Override
	public final void onFrame(final int totalTime, final float time, final boolean end) {
		final float x = 1.0f - time;
		// The weight 1-(1-t)^2 slows the motion near the end: time 0.5 gives 0.75 of the delta and
		// time 1 gives the full delta.
		final float weight = 1.0f - x * x;
		final float lat = this.startLat + this.deltaLat * weight;
		final float lon = this.startLon + this.deltaLon * weight;
		this.view.setCenter(new EarthPoint(lat, lon));
		this.view.invalidate();
		// notifyCapture(false) is called only once the final frame arrives.
		if (end) {
			this.view.notifyCapture(false);
		}
	}
}

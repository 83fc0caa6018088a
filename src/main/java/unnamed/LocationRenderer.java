/*
 * Lays out marker widgets on a MapView, where each child carries its EarthPoint as layout data.
 * Screen positions are cached per point and stay in the cache until MapView.reset clears it.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationRenderer extends BaseLayout {

	Map<EarthPoint, Point> positions;

	public LocationRenderer() {
		this.positions = new HashMap<EarthPoint, Point>();
	}

	@Override
	public final void layoutChildren(final Canvas g, final List<Widget> children) {
		final MapView map = (MapView) this.container;
		for (final Widget widget : children) {
			final EarthPoint geo = (EarthPoint) widget.getLayoutData();
			Point p = this.positions.get(geo);
			if (p == null) {
				p = map.toScreen(geo);
				this.positions.put(geo, p);
			}
			final Size size = widget.measure(null, g);
			// Anchors the widget's bottom centre on the point: point (100,200) with size 20x30
			// gives bounds (90,170,20,30).
			widget.applyBounds(new Bounds(p.x - size.width / 2, p.y - size.height, size.width, size.height));
			widget.layout(g);
		}
	}

	@Override
	public final Size measure(final Size prefSize, final Canvas g) {
		return null;
	}
}

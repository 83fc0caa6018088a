package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

/**
 * A controller for map view. For maximum manipulation & convenience, <br />
 * all variables are public. With power also comes great responsibility...
 */
public final class MapController {

	/**
	 * Current map {@link MapLayer}.
	 */
	public MapLayer source;

	/**
	 * Current map's center point coordinates. Currently only {@link EarthPoint} is supported.
	 */
	public EarthPoint center;

	/**
	 * Map's zoom level. Default is 1.
	 */
	public int zoomLevel = 1;

	/**
	 * Current map's host (which canvas it will draw onto if requestRedraw is issued).
	 */
	public Widget view;

	/**
	 * The widget's view bounds. Must be set from the widget.
	 */
	public Bounds viewport;

	/**
	 * Guards lastRedrawTime and redrawPending between loader threads and the UI.
	 */
	final Object lock = new Object();
	long lastRedrawTime;
	boolean redrawPending;

	/**
	 * Construct a controller for given map.
	 */
	public MapController(Widget view, MapLayer source) {
		super();
		this.view = view;
		this.setSource(source); // sets the tile cache listener + fills zoom
	}

	public final void setSource(MapLayer source) {
		this.source = source;

		// throttle redraw to prevent memory problems / overlaps
		this.source.owner.listener = new RedrawThrottle(MapController.this);

		// Clamps to at most the layer's max and at least 4, so 1 becomes 4.
		zoomLevel = Math.min(zoomLevel, source.getZoomLevel()); // keep the maximum zoom level on the map
		zoomLevel = Math.max(zoomLevel, 4);
	}
}

package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

/**
 * Region used in queries and search.
 */
public final class EarthArea {
	/**
	 * North-western corner.
	 */
	public EarthPoint northWest;

	/**
	 * South-eastern corner.
	 */
	public EarthPoint southEast;

	/**
	 * Construct an empty EarthArea.
	 */
	public EarthArea() {
	}

	/**
	 * Construct EarthArea from points.
	 * @param northWest Northwest point
	 * @param southEast Southeast point
	 */
	public EarthArea(EarthPoint northWest, EarthPoint southEast) {
		// The corners are stored as given; nothing checks their order or null values.
		this.northWest = northWest;
		this.southEast = southEast;
	}

	@Override
	public final String toString() {
		return "EarthArea [northWest=" + northWest + ", southEast="
				+ southEast + "]";
	}
}

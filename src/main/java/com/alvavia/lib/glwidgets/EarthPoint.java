/*
 * Holds a latitude and longitude with an optional whole-number elevation, using sentinel constants
 * for unset values. It converts from scaled integer Points and does flat arithmetic on the two
 * coordinates, treating lon as x and lat as y.
 */
package com.alvavia.lib.glwidgets;

import com.google.gson.annotations.Expose;

import unnamed.Vector;

public class EarthPoint {
	public static final float MAGN_LAT = 1000000;
	public static final float MAGN_LON = 500000;
	public static final int UNDEFINED_ELEVATION = -1000000;
	public static final float POS_UNDEFINED = -8267393;

	@Expose
	public float lat = POS_UNDEFINED;

	@Expose
	public float lon = POS_UNDEFINED;

	@Expose
	public int elevation = UNDEFINED_ELEVATION;

	public EarthPoint() {
	}

	/**
	 * Only pt.x is checked for the Point sentinel; if it matches, lat and lon stay POS_UNDEFINED.
	 * Otherwise x is divided by MAGN_LON and y by MAGN_LAT, so Point(1000000, 2000000) gives lon
	 * 2.0 and lat 2.0.
	 */
	public EarthPoint(Point pt) {
		if (pt.x == Point.POS_UNDEFINED)
			return;

		final float lon = pt.x;
		this.lon = (lon / MAGN_LON);

		final float lat = pt.y;
		this.lat = (lat / MAGN_LAT);
	}

	public final boolean isSameAs(EarthPoint theOther) {
		if (this.lat == theOther.lat && this.lon == theOther.lon)
			return true;

		return false;
	}

	public final void reset() {
		this.lat = POS_UNDEFINED;
		this.lon = POS_UNDEFINED;
		this.elevation = UNDEFINED_ELEVATION;
	}

	/**
	 * Straight-line distance in coordinate units, with no earth curvature and no elevation; (0,0)
	 * to (3,4) gives 5.
	 */
	public final float distanceTo(EarthPoint pt) {
		float dx = pt.lon - this.lon;
		float dy = pt.lat - this.lat;

		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public EarthPoint(EarthPoint other) {
		this.lat = other.lat;
		this.lon = other.lon;
		this.elevation = other.elevation;
	}

	public EarthPoint(float lat, float lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public EarthPoint(float lat, float lon, float elevation) {
		this.lat = lat;
		this.lon = lon;
		this.elevation = (int) elevation;
	}

	public final Vector deltaTo(EarthPoint from) {
		return new Vector(this.lon - from.lon, this.lat - from.lat);
	}

	/**
	 * The sum uses the two-argument constructor, so its elevation is UNDEFINED_ELEVATION.
	 */
	public final EarthPoint add(EarthPoint another) {
		return new EarthPoint(this.lat + another.lat, this.lon + another.lon);
	}

	@Override
	public String toString() {
		return "EP[" + lat + ", " + lon + "]";
	}
}

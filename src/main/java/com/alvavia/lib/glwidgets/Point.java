/*
 * Integer 2D point with a sentinel reset, conversions between local and screen coordinates, and
 * binary serialization of x and y under tags 1 and 2.
 */
package com.alvavia.lib.glwidgets;

import com.google.gson.annotations.Expose;

import unnamed.Vector;
import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

public class Point implements BinarySerializable {
	public static final int POS_UNDEFINED = 826746393;
	@Expose public int x;
	@Expose public int y;

	public Point() {
	}

	public Point(Point other) {
		this.x = other.x;
		this.y = other.y;
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final float distanceTo(Point pt) {
		double dx = (double) this.x - pt.x;
		double dy = (double) this.y - pt.y;

		// dx * dx is computed in double, so large gaps, for example when one point holds the
		// sentinel, still give a finite distance.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public final void reset() {
		this.x = POS_UNDEFINED;
		this.y = POS_UNDEFINED;
	}

	/**
	 * Coordinates are int, so differences beyond the int range wrap around.
	 */
	public final Point minus(Point another) {
		return new Point(this.x - another.x, this.y - another.y);
	}

	/**
	 * Inverse of toScreen up to truncation: with scale 2 and delta 10, x 20 maps to (20-10)/2 = 5,
	 * and toScreen maps 5 back to 20. The int cast truncates toward zero, so -2.5 becomes -2.
	 */
	public final Point toLocal(float scale, int deltaX, int deltaY) {
		return new Point((int) ((this.x - deltaX) / scale), (int) ((this.y - deltaY) / scale));
	}

	public final Point toScreen(float scale, int deltaX, int deltaY) {
		return new Point((int) (this.x * scale + deltaX), (int) (this.y * scale + deltaY));
	}

	public final Point plus(Point another) {
		return new Point(this.x + another.x, this.y + another.y);
	}

	public Point(Vector p) {
		x = (int) p.x;
		y = (int) p.y;
	}

	@Override
	public String toString() {
		return "Pt[" + x + ", " + y + "]";
	}

	@Override
	public boolean equals(Object obj) {
		Point another = (Point) obj;

		if (this.x == another.x && this.y == another.y)
			return true;

		return false;
	}

	/**
	 * Only x is tested; reset always sets both coordinates together.
	 */
	public final boolean isUndefined() {
		if (this.x == POS_UNDEFINED)
			return true;

		return false;
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeInt(this.x, 1);
		bs.writeInt(this.y, 2);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		this.x = bs.readInt(1);
		this.y = bs.readInt(2);
	}
}

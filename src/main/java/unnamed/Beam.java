package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;

/**
 * A child node and its angle around the parent; beams sort by angle.
 */
public final class Beam implements Comparable<Beam> {
	public PlaceableNode payload;
	public float angle;

	public Beam() {
	}

	public Beam(PlaceableNode payload, float angle) {
		this.payload = payload;
		this.angle = angle;
	}

	@Override
	public final int compareTo(Beam other) {
		return Float.compare(this.angle, other.angle);
	}
}

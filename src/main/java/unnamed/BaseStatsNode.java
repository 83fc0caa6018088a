/*
 * Base for time-series nodes: position holds the segment start and also serves as the id, and
 * reset sets it back to 0.
 */
package unnamed;

public abstract class BaseStatsNode {

	public int position = 0;
	public ScaleInfo spec;
	public boolean persisted;

	public BaseStatsNode(int pos, ScaleInfo spec) {
		this.position = pos;
		this.spec = spec;
	}

	public final int getId() {
		return position;
	}

	public void reset() {
		this.position = 0;
	}
}

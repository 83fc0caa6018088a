package unnamed;

import com.alvavia.lib.glwidgets.Point;

public class MouseClickEvent extends BaseEvent {
	public int x;
	public int y;
	public int button;
	public boolean altDown;
	public boolean ctrlDown;
	public boolean shiftDown;
	/** Milliseconds the pointer has rested, for type 29 (hover) events. */
	public int hoverInterval;

	public final Point position() {
		return new Point(x, y);
	}
}

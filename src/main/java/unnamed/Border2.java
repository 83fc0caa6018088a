package unnamed;

import java.util.List;

/**
 * Row layout with public settings: children side by side with the gap between them, aligned
 * left (orientation 0), centered (1) or right (2); with stretch the last child takes the width
 * left over.
 */
public final class Border2 extends BaseLayout {
	public int orientation;
	public int gap = 5;
	public boolean stretch;

	public Border2() {
	}

	public Border2(int gap) {
		this.gap = gap;
	}

	public Border2(int orientation, int gap) {
		this.orientation = orientation;
		this.gap = gap;
	}

	private RowLayout row() {
		RowLayout row = new RowLayout(orientation, gap, 0, false);
		row.setStretch(stretch);
		row.setContainer(container);
		return row;
	}

	@Override
	public final Size measure(Size available, Canvas canvas) {
		return row().measure(available, canvas);
	}

	@Override
	public final void layoutChildren(Canvas canvas, List<Widget> children) {
		row().layoutChildren(canvas, children);
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Places the visible children side by side at their measured sizes, aligned left (0), centered
 * (1) or right (2); with wrap on, a child that does not fit starts a new row.
 */
public final class RowLayout extends BaseLayout
{
	private int alignment;
	private int gap;
	private int rowGap;
	private boolean wrap;
	private boolean filled;
	private boolean stretch;

	public RowLayout(int alignment, int gap, int rowGap, boolean wrap)
	{
		this.alignment = alignment;
		this.gap = gap;
		this.rowGap = rowGap;
		this.wrap = wrap;
	}

	/**
	 * Children take the full height of their row.
	 */
	public final void setFilled(boolean filled)
	{
		this.filled = filled;
	}

	/**
	 * The last child of a row takes the width left over.
	 */
	public final void setStretch(boolean stretch)
	{
		this.stretch = stretch;
	}

	@Override
	public final Size measure(Size available, Canvas canvas)
	{
		Insets2 texture = container.getTexture();
		int maxWidth = Integer.MAX_VALUE;
		if (wrap && available != null) {
			maxWidth = available.width - (texture == null ? 0 : texture.horizontal());
		}
		Size total = new Size(0, 0);
		for (List<Widget> row : rows(canvas, maxWidth)) {
			Size s = rowSize(row, canvas);
			total.width = Math.max(total.width, s.width);
			total.height += (total.height > 0 ? rowGap : 0) + s.height;
		}
		return texture == null ? total : total.withPadding(texture);
	}

	@Override
	public final void layoutChildren(Canvas canvas, List<Widget> children)
	{
		Bounds bounds = container.getBounds();
		Insets2 texture = container.getTexture();
		if (texture != null) {
			bounds = bounds.inset(texture);
		}
		int y = bounds.top;
		for (List<Widget> row : rows(canvas, wrap ? bounds.width : Integer.MAX_VALUE)) {
			Size rowSize = rowSize(row, canvas);
			int height = filled ? Math.max(rowSize.height, bounds.height) : rowSize.height;
			int x = bounds.left;
			if (!stretch) {
				x += alignment * Math.max(0, bounds.width - rowSize.width) / 2;
			}
			for (int i = 0; i < row.size(); i++) {
				Widget w = row.get(i);
				Size s = sizeOf(w, canvas);
				int width = stretch && i == row.size() - 1 ? bounds.left + bounds.width - x : s.width;
				int h = filled ? height : s.height;
				w.applyBounds(new Bounds(x, y + (height - h) / 2, width, h));
				w.layout(canvas);
				x += width + gap;
			}
			y += height + rowGap;
		}
	}

	private List<List<Widget>> rows(Canvas canvas, int maxWidth)
	{
		List<List<Widget>> rows = new ArrayList<List<Widget>>();
		List<Widget> row = new ArrayList<Widget>();
		int width = 0;
		for (Widget w : container.getChildren()) {
			if (!w.isVisible()) continue;
			int childWidth = sizeOf(w, canvas).width;
			if (!row.isEmpty() && width + gap + childWidth > maxWidth) {
				rows.add(row);
				row = new ArrayList<Widget>();
				width = 0;
			}
			width += (row.isEmpty() ? 0 : gap) + childWidth;
			row.add(w);
		}
		if (!row.isEmpty()) {
			rows.add(row);
		}
		return rows;
	}

	private static Size sizeOf(Widget w, Canvas canvas)
	{
		Size s = w.measure(null, canvas);
		return s == null ? new Size(0, 0) : s;
	}

	private Size rowSize(List<Widget> row, Canvas canvas)
	{
		Size size = new Size(0, 0);
		for (Widget w : row) {
			Size s = sizeOf(w, canvas);
			size.width += (size.width > 0 ? gap : 0) + s.width;
			size.height = Math.max(size.height, s.height);
		}
		return size;
	}
}

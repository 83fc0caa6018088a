package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid layout driven by each child's GridBagProps: a child goes to the next column, or starts a
 * row when newRow is set, and may span columns. Columns and rows take their widest and tallest
 * cell; the extra space of the container goes to the columns and rows of stretching cells (to all
 * of them when expand is set). Inside its cell a child fills, or sits at its anchor.
 */
public final class ImagePair extends BaseLayout
{
	private Insets2 margin;
	private Insets2 cellInsets;
	public boolean expand;

	private List<Widget> items;
	private List<GridBagProps> props;
	private int[] itemColumn;
	private int[] itemRow;
	private Size[] itemSize;
	private int[] widths;
	private int[] heights;

	public ImagePair()
	{
		this(new Insets2(0), new Insets2(0));
	}

	public ImagePair(Insets2 margin, Insets2 cellInsets)
	{
		this.margin = margin;
		this.cellInsets = cellInsets;
	}

	private static int pick(int value, int fallback)
	{
		return value == -1 ? fallback : value;
	}

	/**
	 * Places the children on the grid and works out the column widths and row heights.
	 */
	private void computeGrid(Canvas canvas)
	{
		items = new ArrayList<Widget>();
		props = new ArrayList<GridBagProps>();
		for (Widget w : container.getChildren()) {
			if (w.isVisible()) {
				items.add(w);
				props.add(w.getLayoutData() instanceof GridBagProps ? (GridBagProps) w.getLayoutData() : new GridBagProps());
			}
		}
		int n = items.size();
		itemColumn = new int[n];
		itemRow = new int[n];
		itemSize = new Size[n];
		int column = 0, row = 0, columns = 0, rows = 0;
		for (int i = 0; i < n; i++) {
			GridBagProps p = props.get(i);
			if (p.newRow && i > 0) {
				row++;
				column = 0;
			}
			if (p.gridX >= 0) column = p.gridX;
			if (p.gridY >= 0) row = p.gridY;
			itemColumn[i] = column;
			itemRow[i] = row;
			column += Math.max(1, p.spanX);
			columns = Math.max(columns, column);
			rows = Math.max(rows, row + 1);

			Size s = items.get(i).measure(null, canvas);
			s = s == null ? new Size(0, 0) : new Size(s.width, s.height);
			if (p.prefSize != null) s = new Size(p.prefSize.width, p.prefSize.height);
			if (p.overridenWidth != null) s.width = p.overridenWidth;
			if (p.overridenHeight != null) s.height = p.overridenHeight;
			itemSize[i] = s;
		}
		widths = new int[columns];
		heights = new int[rows];
		// single-column cells first, then spanning cells widen a column of theirs if needed
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < n; i++) {
				int span = Math.max(1, props.get(i).spanX);
				if ((span == 1) != (pass == 0)) continue;
				int need = itemSize[i].width + horizontalInsets(props.get(i));
				int have = 0;
				for (int c = itemColumn[i]; c < itemColumn[i] + span; c++) have += widths[c];
				if (need > have) widths[growingColumn(i, span)] += need - have;
			}
		}
		for (int i = 0; i < n; i++) {
			GridBagProps p = props.get(i);
			int h = itemSize[i].height + pick(p.insetTop, cellInsets.top) + pick(p.insetBottom, cellInsets.bottom);
			heights[itemRow[i]] = Math.max(heights[itemRow[i]], h);
		}
	}

	/**
	 * The column a spanning cell widens: the first of its columns that holds a stretching cell, else
	 * its last one.
	 */
	private int growingColumn(int item, int span)
	{
		for (int j = 0; j < items.size(); j++) {
			int c = itemColumn[j];
			if (c >= itemColumn[item] && c < itemColumn[item] + span && Math.max(1, props.get(j).spanX) == 1
					&& (props.get(j).ipadX & GridBagProps.X_STRETCH) != 0) {
				return c;
			}
		}
		return itemColumn[item] + span - 1;
	}

	private int horizontalInsets(GridBagProps p)
	{
		return pick(p.insetLeft, cellInsets.left) + pick(p.insetRight, cellInsets.right);
	}

	private static int sum(int[] values)
	{
		int total = 0;
		for (int v : values) total += v;
		return total;
	}

	@Override
	public final Size measure(Size available, Canvas canvas)
	{
		computeGrid(canvas);
		Size size = new Size(sum(widths), sum(heights)).withPadding(margin);
		Insets2 texture = container.getTexture();
		return texture == null ? size : size.withPadding(texture);
	}

	/**
	 * Shares the extra space out over the columns (or rows) that hold a stretching cell; a cell
	 * spanning columns lets all of them grow.
	 */
	private void distribute(int[] sizes, int extra, int bit, int[] position)
	{
		boolean[] grows = new boolean[sizes.length];
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			int span = bit == GridBagProps.X_STRETCH ? Math.max(1, props.get(i).spanX) : 1;
			for (int k = position[i]; k < position[i] + span; k++) {
				if ((props.get(i).ipadX & bit) != 0 && !grows[k]) {
					grows[k] = true;
					count++;
				}
			}
		}
		if (count == 0 && expand) {
			java.util.Arrays.fill(grows, true);
			count = sizes.length;
		}
		for (int i = 0; i < sizes.length && count > 0; i++) {
			if (grows[i]) {
				int share = extra / count;
				sizes[i] += share;
				extra -= share;
				count--;
			}
		}
	}

	@Override
	public final void layoutChildren(Canvas canvas, List<Widget> children)
	{
		computeGrid(canvas);
		Bounds area = container.getBounds();
		Insets2 texture = container.getTexture();
		if (texture != null) area = area.inset(texture);
		area = area.inset(margin);
		int extraWidth = area.width - sum(widths);
		int extraHeight = area.height - sum(heights);
		if (extraWidth > 0) distribute(widths, extraWidth, GridBagProps.X_STRETCH, itemColumn);
		if (extraHeight > 0) distribute(heights, extraHeight, GridBagProps.Y_STRETCH, itemRow);

		for (int i = 0; i < items.size(); i++) {
			GridBagProps p = props.get(i);
			int x = area.left, y = area.top, w = 0;
			for (int c = 0; c < itemColumn[i]; c++) x += widths[c];
			for (int r = 0; r < itemRow[i]; r++) y += heights[r];
			for (int c = itemColumn[i]; c < itemColumn[i] + Math.max(1, p.spanX); c++) w += widths[c];
			Bounds cell = new Bounds(x, y, w, heights[itemRow[i]]).inset(new Insets2(
					pick(p.insetTop, cellInsets.top), pick(p.insetLeft, cellInsets.left),
					pick(p.insetBottom, cellInsets.bottom), pick(p.insetRight, cellInsets.right)));
			int width = (p.fill & GridBagProps.X_STRETCH) != 0 ? cell.width : Math.min(itemSize[i].width, cell.width);
			int height = (p.fill & GridBagProps.Y_STRETCH) != 0 ? cell.height : Math.min(itemSize[i].height, cell.height);
			int left = cell.getCenteredLeft(width);
			int top = cell.getCenteredTop(height);
			switch (p.anchor) {
			case GridBagProps.EAST: case GridBagProps.NORTH_EAST: case GridBagProps.SOUTH_EAST:
				left = cell.getRight() - width;
				break;
			case GridBagProps.WEST: case GridBagProps.NORTH_WEST: case GridBagProps.SOUTH_WEST:
				left = cell.left;
				break;
			}
			switch (p.anchor) {
			case GridBagProps.NORTH: case GridBagProps.NORTH_EAST: case GridBagProps.NORTH_WEST:
				top = cell.top;
				break;
			case GridBagProps.SOUTH: case GridBagProps.SOUTH_EAST: case GridBagProps.SOUTH_WEST:
				top = cell.getBottom() - height;
				break;
			}
			Widget item = items.get(i);
			item.applyBounds(new Bounds(left, top, width, height));
			item.layout(canvas);
		}
	}
}

package unnamed;

import java.util.List;

/**
 * Overlay list opened under a combo box: the pointer highlights a row, a click chooses it, the
 * wheel scrolls a list taller than the maximum height.
 */
public final class DropDownPopup extends Widget
{
	private static final int ROW_HEIGHT = 20;

	private List<String> labels;
	private int highlighted;
	private int firstRow;
	private int maxHeight = Integer.MAX_VALUE;
	private ListListener listener;

	public DropDownPopup(List<String> labels, int selectedIndex)
	{
		this.labels = labels;
		this.highlighted = selectedIndex;
	}

	public final void setMaxHeight(int maxHeight)
	{
		this.maxHeight = maxHeight;
	}

	public final void setListener(ListListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Takes the wheel events over it, as the other scrolling widgets do.
	 */
	@Override
	public final boolean isModal()
	{
		return true;
	}

	/**
	 * Opens the list just below the anchor, as wide as it, on the root's overlay, no lower than
	 * the root's bottom.
	 */
	public final void show(Bounds anchor, Widget root)
	{
		int room = Math.min(maxHeight, root.bounds.getBottom() - anchor.getBottom());
		int height = Math.min(labels.size() * ROW_HEIGHT, room / ROW_HEIGHT * ROW_HEIGHT);
		setBounds(anchor.left, anchor.getBottom(), anchor.width, Math.max(height, ROW_HEIGHT));
		firstRow = Math.max(0, Math.min(highlighted, labels.size() - visibleRows()));
		root.addOverlayWidget(this);
		root.requestRedraw();
	}

	private int visibleRows()
	{
		return bounds.height / ROW_HEIGHT;
	}

	private int rowAt(MouseClickEvent event)
	{
		int row = firstRow + (event.y - bounds.top) / ROW_HEIGHT;
		return bounds.contains(event.position()) && row < labels.size() ? row : -1;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.setColor(GLColor.WHITE);
		canvas.fillRect(bounds);
		int last = Math.min(labels.size(), firstRow + visibleRows());
		for (int i = firstRow; i < last; i++) {
			Bounds row = new Bounds(bounds.left, bounds.top + (i - firstRow) * ROW_HEIGHT, bounds.width, ROW_HEIGHT);
			if (i == highlighted) {
				canvas.setColor(Component.highlightColor);
				canvas.fillRect(row);
			}
			canvas.setColor(i == highlighted ? GLColor.WHITE : GLColor.BLACK);
			canvas.drawText(labels.get(i), row.left + 4, row.getCenteredTop(canvas.measureText(labels.get(i)).height));
		}
		canvas.setColor(GLColor.GRAY);
		canvas.drawRect(bounds.left, bounds.top, bounds.width, bounds.height);
	}

	@Override
	protected final boolean handleEvent(BaseEvent event)
	{
		switch (event.eventType) {
		case 21:
		case 29:
			int row = rowAt((MouseClickEvent) event);
			if (row >= 0 && row != highlighted) {
				highlighted = row;
				requestRedraw();
			}
			return true;
		case 22:
		case 26:
			row = rowAt((MouseClickEvent) event);
			if (row >= 0 && listener != null) {
				listener.onSelect(row);
			}
			return true;
		case 25:
			int step = ((MouseWheelEvent2) event).wheelDelta < 0 ? -1 : 1;
			firstRow = Math.max(0, Math.min(firstRow + step, labels.size() - visibleRows()));
			requestRedraw();
			return true;
		}
		return event.eventType == 20;
	}

	/**
	 * Called when the overlay is taken down, chosen or not.
	 */
	@Override
	public final void onRemoved()
	{
		if (listener != null) {
			listener.onActivate();
		}
	}
}

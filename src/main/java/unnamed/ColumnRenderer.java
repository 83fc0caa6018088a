/*
 * Cell renderer for the event column: it draws the tree indent, then the cell value at the x
 * offset the indent returns, then the label at the offset the value returns. Cells are never
 * editable, and handleEvent consumes no events.
 */
package unnamed;

final class ColumnRenderer implements ColumnEditor {

	ColumnRenderer(DeviceEventsView view) {
	}

	@Override
	public final void paint(MapItem mapItem, TableColumn column, TreeList treeList, Canvas canvas,
			int xOffset, int yOffset) {
		int newXOffset = treeList.drawCellValue(canvas, column, mapItem,
				treeList.drawTreeIndent(canvas, column, mapItem, xOffset, yOffset), yOffset);
		if (mapItem.node instanceof AlertEvent) {
			treeList.drawCellLabel(canvas, column, mapItem, newXOffset, yOffset);
			return;
		}
		treeList.drawCellLabel(canvas, column, mapItem, newXOffset, yOffset);
	}

	@Override
	public final boolean handleEvent(BaseEvent baseEvent, MapItem mapItem, TableColumn column) {
		return false;
	}

	@Override
	public final boolean isEditable(MapItem mapItem) {
		return false;
	}
}

/*
 * Draws the operation status cell in a colour picked from the row item's status. Finished items
 * get one fixed colour, failed or canceled items another, and all others the table's outline
 * colour.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

public final class StatusCellRenderer implements ColumnEditor {
	protected StatusCellRenderer(FirmwareUpdateEditor owner) {	}

	@Override
	public final void paint(MapItem row, TableColumn column, TreeList table, Canvas canvas, int x, int y) {
		GLColor color1, color2;
		TaskItem taskItem = (TaskItem)row.node;
		// colour the status text by the item's state
		switch (taskItem.itemStatus) {
		case TaskItem.ITEM_FINISHED: color1 = GLColor.fromRgb(0x8000); break;
		case TaskItem.ITEM_FAILED:
		case TaskItem.ITEM_CANCELED: color1 = GLColor.fromRgb(0x990000); break;
		default: color1 = table.getOutlineColor();
		}
		// The outline colour is saved and restored after drawing, so only this label uses the
		// status colour; the label is drawn 5 units right of x.
		color2 = table.getOutlineColor();
		table.setBorderColor(color1);
		table.drawCellLabel(canvas, column, row, x + 5, y);
		table.setBorderColor(color2);
	}

	@Override
	public final boolean handleEvent(BaseEvent ev, MapItem row, TableColumn column) {
		return false;
	}

	@Override
	public final boolean isEditable(MapItem row) {
		return false;
	}
}

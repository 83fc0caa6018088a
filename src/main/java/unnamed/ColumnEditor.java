/*
 * Contract for per-column cell renderers: paint a cell, report whether it is editable, and handle
 * input events.
 */
package unnamed;

public interface ColumnEditor {
	boolean isEditable(MapItem item);

	void paint(MapItem item, TableColumn column, TreeList treeList, Canvas canvas, int x, int y);

	boolean handleEvent(BaseEvent event, MapItem item, TableColumn column);
}

/*
 * Paints table cells that can host an inline editor component. When a cell is editable and editors
 * are enabled, it draws the indent and value, then lays out a cached editor in the remaining
 * width. Otherwise it draws the plain cell, adding a label only for editable cells. Input events
 * reach an editor only after paint has created one for that node.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EditorCellPainter implements ColumnEditor {
	/**
	 * Holds one editor per row node, created on first paint and reused afterwards, so its initial
	 * text comes from that first paint.
	 */
	private Map<Object, Component> editors = new HashMap();

	@Override
	public final void paint(MapItem item, TableColumn column, TreeList panel, Canvas canvas, int left, int top) {
		boolean canEdit;
		if((canEdit = this.canEdit(item, column.field)) && this.useEditor()) {
			// Keeps the cell's original left edge so the width used by the indent and value can be
			// worked out.
			int e = left;
			left = panel.drawTreeIndent(canvas, column, item, left, top);
			left = panel.drawCellValue(canvas, column, item, left, top);
			Component editor;
			if((editor = this.editors.get(item.node)) == null) {
				(editor = this.createEditor(item, column, panel.getCellText(item, column))).setParent(panel);
				this.editors.put(item.node, editor);
			}

			this.syncEditor(item.node, editor, column);
			int editorHeight = this.getEditorHeight(panel);
			// The editor is centred vertically and fills the rest of the column minus 3 pixels.
			// With row height 20, editor height 18, column width 200 and 30 pixels used, it sits
			// at top + 1 and is 167 wide.
			editor.setBounds(left, top + (panel.getRowHeight() - editorHeight) / 2, column.width - (left - e) - 3, editorHeight);
			editor.layout(canvas);
			editor.draw(canvas);
		} else {
			left = panel.drawTreeIndent(canvas, column, item, left, top);
			left = panel.drawCellValue(canvas, column, item, left, top);
			if(canEdit) panel.drawCellLabel(canvas, column, item, left, top);
		}

	}

	public void syncEditor(Object node, Component editor, TableColumn column) {
	}

	public int getEditorHeight(TreeList treeList) {
		return treeList.getRowHeight() - 2;
	}

	public Component createEditor(MapItem item, TableColumn column, String value) {
		return new TextField(value);
	}

	@Override
	public final boolean handleEvent(BaseEvent event, MapItem item, TableColumn column) {
		Component editor;
		if((editor = this.editors.get(item.node)) != null) {
			if(!this.canEdit(item, column.field)) return false;
			if(event.eventType == 25 && editor instanceof ComboBox) return false;
			// A non-combo editor is selected before it gets the event, so typing reaches it
			// without a separate click.
			if(!editor.isFocused() && !(editor instanceof ComboBox)) editor.select();
			return editor.handleEvent(event);
		} else return false;
	}

	public boolean useEditor() {
		return true;
	}

	protected boolean canEdit(MapItem item, String field) {
		return true;
	}

	@Override
	public final boolean isEditable(MapItem item) {
		return false;
	}
}

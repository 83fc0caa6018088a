/*
 * Edits item properties inline. A column whose property descriptor lists entries gets a combo box
 * and any other column gets a text field, each wired to write changes back and call notifyChanged.
 * Only rows whose node has the column's property are editable, and editors are 10 pixels shorter
 * than the row.
 */
package unnamed;

import java.util.List;

public class StateGuard extends EditorCellPainter {

	@Override
	public final Component createEditor(MapItem item, TableColumn column, String value) {
		PropertySource s;
		PropertyDescriptor descriptor = (s = (PropertySource)item.node).getDescriptor(column.field);
		Object value1 = s.getProperty(column.field);
		List list;
		if((list = descriptor.getEntries()) != null) {
			ComboBox combo;
			(combo = new ComboBox(list)).selectByValue(value1);
			combo.addChangeListener(new ComboChangeListener(this, combo, s, column, item));
			return combo;
		} else {
			TextField textField;
			(textField = new TextField()).setText(value1 != null ? value1.toString() : "");
			textField.addChangeListener(new TextChangeListener(this, textField, s, column, item));
			return textField;
		}
	}

	@Override
	public final void syncEditor(Object node, Component editor, TableColumn column) {
		PropertySource s = (PropertySource)node;
		Object value = s.getProperty(column.field);
		if(editor instanceof ComboBox) {
			ComboBox cb;
			Object current = (cb = (ComboBox)editor).getSelectedValue();
			// Reselects only when the stored and shown values differ, including the case where
			// exactly one of them is null.
			if(value == null && current != null || current == null && value != null || current != null && !value.equals(current)) cb.selectByValue(value);
		}
	}

	/**
	 * Hook for subclasses; the change listeners call it after each property write.
	 */
	public void notifyChanged() {
	}

	@Override
	protected final boolean canEdit(MapItem item, String field) {
		return ((PropertySource)item.node).hasProperty(field);
	}

	@Override
	public boolean useEditor() {
		return true;
	}

	@Override
	public final int getEditorHeight(TreeList treeList) {
		return treeList.getRowHeight() - 10;
	}
}

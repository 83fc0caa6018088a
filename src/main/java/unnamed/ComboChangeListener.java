/*
 * Writes the value chosen in a combo box back to one item's property, named by the column's field,
 * then tells the owning StateGuard that something changed. A null selection is ignored, so
 * clearing the combo leaves the property untouched.
 */
package unnamed;

final class ComboChangeListener implements ActionListener2 {
	private ComboBox combo;
	private PropertySource item;
	private TableColumn column;
	private MapItem row;
	private StateGuard owner;

	ComboChangeListener(StateGuard owner, ComboBox combo, PropertySource item, TableColumn column, MapItem row) {
		this.owner = owner;
		this.combo = combo;
		this.item = item;
		this.column = column;
		this.row = row;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		Object value;
		if((value = this.combo.getSelectedValue()) != null) {
			this.item.setProperty(this.column.field, value);
			this.owner.notifyChanged();
		}
	}
}

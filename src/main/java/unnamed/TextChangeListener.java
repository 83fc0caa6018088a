/*
 * Stores a text field's contents into one item's property, named by the column's field, as a
 * String whatever the property's type, then calls the owner's notifyChanged. A null text is
 * ignored, but an empty string is written.
 */
package unnamed;

final class TextChangeListener implements ActionListener2 {
	private TextField textField;
	private PropertySource item;
	private TableColumn column;
	private MapItem row;
	private StateGuard owner;

	TextChangeListener(StateGuard owner, TextField textField, PropertySource item, TableColumn c, MapItem r) {
		this.owner = owner;
		this.textField = textField;
		this.item = item;
		this.column = c;
		this.row = r;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		String value;
		if((value = this.textField.getText()) != null) {
			this.item.setProperty(this.column.field, value);
			this.owner.notifyChanged();
		}
	}
}

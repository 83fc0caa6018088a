/*
 * When the field choice in a row changes, reconfigures that row's interface dropdown for the
 * chosen metric; nothing happens when no field is selected.
 */
package unnamed;

import com.alvavia.ac.statstracker.MetaField;

final class FieldChangeListener implements ActionListener2 {
	private FieldRow fieldRow;
	
	FieldChangeListener(FieldRow q) {
		fieldRow = q;
	}
	
	@Override
	public final void onAction(final ActionEvent2 ne) {
		MetaField metaField;
		if ((metaField = (MetaField)fieldRow.fieldSelect.getSelectedValue()) != null) {
			DeviceConfigUtil.applyFieldOptions(fieldRow.interfaceSelect, metaField);
		}
	}
}

/*
 * Button callback that asks the field-set editor to append a blank row and redraw its grid.
 */
package unnamed;

final class AddFieldListener implements ActionListener2 {
	private FieldSetEditor editor;
	
	AddFieldListener(FieldSetEditor n) {
		editor = n;
	}
	
	@Override
	public final void onAction(final ActionEvent2 ne) {
		editor.addEmptyRow();
	}
}

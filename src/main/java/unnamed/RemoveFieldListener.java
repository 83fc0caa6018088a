/*
 * Removes its own row from the editor's list and rebuilds the grid, so the row's widgets disappear
 * and applyChanges no longer saves that row.
 */
package unnamed;

final class RemoveFieldListener implements ActionListener2 {
	private FieldRow fieldRow;
	private FieldSetEditor editor;
	
	RemoveFieldListener(FieldSetEditor n, FieldRow q) {
		editor = n;
		fieldRow = q;
	}
	
	@Override
	public final void onAction(final ActionEvent2 ne) {
		editor.fieldRows.remove(fieldRow);
		editor.rebuildForm();
	}
}

/*
 * Forwards subdivide checkbox changes to the dialog, which stores edits and rebuilds the form.
 */
package unnamed;

final class OnSubdivideToggleHandler implements ActionListener2 {
	private DevicesGroupDialog dialog;

	OnSubdivideToggleHandler(DevicesGroupDialog dialog1) {
		dialog = dialog1;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		dialog.onSubdivideChanged();
	}
}

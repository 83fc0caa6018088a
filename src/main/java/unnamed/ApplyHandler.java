/*
 * Apply button action that makes the owning group dialog apply its edit.
 */
package unnamed;

final class ApplyHandler implements ActionListener2 {
	private DevicesGroupDialog dialog;

	ApplyHandler(DevicesGroupDialog dialog1) {
		dialog = dialog1;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		dialog.applyEdit();
	}
}

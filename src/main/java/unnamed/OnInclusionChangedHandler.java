/*
 * Forwards inclusion-type changes to the dialog, which stores current edits and rebuilds its form.
 */
package unnamed;

final class OnInclusionChangedHandler implements ActionListener2 {
	private DevicesGroupDialog dialog;

	OnInclusionChangedHandler(DevicesGroupDialog dialog1) {
		dialog = dialog1;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		dialog.onInclusionChanged();
	}
}

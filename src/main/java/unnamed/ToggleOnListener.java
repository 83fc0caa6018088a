/*
 * Confirms the owning NodePickerDialog with true whenever this action fires.
 */
package unnamed;

final class ToggleOnListener implements ActionListener2 {
	private NodePickerDialog owner;

	ToggleOnListener(NodePickerDialog z) {
		owner = z;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		owner.confirm(true);
	}
}

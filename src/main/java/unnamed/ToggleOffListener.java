/*
 * Confirms the owning NodePickerDialog with false whenever this action fires.
 */
package unnamed;

final class ToggleOffListener implements ActionListener2 {
	private NodePickerDialog owner;

	ToggleOffListener(NodePickerDialog z) {
		owner = z;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		owner.confirm(false);
	}
}

/*
 * Action handler that cancels the current edit on its DevicesGroupDialog.
 */
package unnamed;

final class StartListener implements ActionListener2 {

	private DevicesGroupDialog target;

	StartListener(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(ActionEvent2 ev) {
		target.cancelEdit();
	}

}

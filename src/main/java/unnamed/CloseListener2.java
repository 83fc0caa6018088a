/*
 * Action handler that cancels the current edit on its DevicesGroupDialog.
 */
package unnamed;

final class CloseListener2 implements ActionListener2 {
	
	private DevicesGroupDialog target;

	CloseListener2(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(ActionEvent2 ev) {
		target.cancelEdit();
	}

}

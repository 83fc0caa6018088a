/*
 * Action handler that calls saveChanges on its DevicesGroupDialog.
 */
package unnamed;

final class StopListener2 implements ActionListener2 {

	private DevicesGroupDialog target;

	StopListener2(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(ActionEvent2 ev) {
		target.saveChanges();
	}

}

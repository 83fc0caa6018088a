/*
 * Action handler that calls beginEditing on its DevicesGroupDialog when triggered.
 */
package unnamed;

final class ClearListener implements ActionListener2 {

	private DevicesGroupDialog target;

	ClearListener(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(ActionEvent2 ev) {
		target.beginEditing();
	}
}

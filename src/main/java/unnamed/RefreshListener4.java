/*
 * Action handler that calls deleteSelected on its DevicesGroupDialog when triggered.
 */
package unnamed;

final class RefreshListener4 implements ActionListener2 {

	private DevicesGroupDialog target;

	RefreshListener4(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(ActionEvent2 ev) {
		target.deleteSelected();
	}

}

/*
 * Switches the owner again to the tab that is already selected, which reruns that tab's switch
 * logic.
 */
package unnamed;

final class ResetListener implements ActionListener2 {
	private MainController owner;

	ResetListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.switchTab(owner.tabs.getSelectedIndex());
	}
}

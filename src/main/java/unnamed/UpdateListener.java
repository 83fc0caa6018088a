/*
 * Refreshes the owner's navigation tree on every action; the event object is not read.
 */
package unnamed;

final class UpdateListener implements ActionListener2 {
	private MainController owner;
	
	UpdateListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.navigationTree.refresh();
	}
}

/*
 * Starts device discovery on the owner from the current client's topology root, passing false as
 * the second argument.
 */
package unnamed;

final class TreeSelectListener implements ActionListener2 {
	private MainController owner;
	
	TreeSelectListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		// discover from the topology root
		owner.discoverDevices(MainController.getCurrentClient ().getTopologyRoot (), false);
	}
}

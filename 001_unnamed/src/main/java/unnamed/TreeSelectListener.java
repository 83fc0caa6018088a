package unnamed;

final class TreeSelectListener implements ActionListener2 {
	private MainController owner;
	
	TreeSelectListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		// show the topology root
		owner.showNode(MainController.getCurrentClient ().getTopologyRoot (), false);
	}
}

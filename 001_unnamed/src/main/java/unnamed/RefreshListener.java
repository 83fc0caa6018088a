package unnamed;

final class RefreshListener implements ActionListener2 {
	private MainController owner;
	
	RefreshListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		// Only toggles the dock layout.
		owner.toggleDockLayout();
	}
}

package unnamed;

final class UndockListener implements ActionListener2 {
	private MainController owner;
	
	UndockListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		// Only toggles the dock layout.
		owner.toggleDockLayout();
	}
}

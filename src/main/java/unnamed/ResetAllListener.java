package unnamed;

final class ResetAllListener implements ActionListener2 {
	private MainController owner;

	ResetAllListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		// Rebuilds the open device panel, stats and charts alike.
		owner.refreshDevicePanel();
	}
}

package unnamed;

final class DockSettingsListener implements ActionListener2 {
	private MainController owner;

	DockSettingsListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.showDockingDialog();
	}
}

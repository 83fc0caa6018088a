package unnamed;

final class EditUserSettingsAction implements ActionListener2 {
	private MainController owner;

	EditUserSettingsAction(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.showUserEditDialog();
	}
}

package unnamed;

final class LiveViewListener implements ActionListener2 {
	private MainController owner;

	LiveViewListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.updateLiveToolbar();
	}
}

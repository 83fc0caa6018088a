package unnamed;

/**
 * Starts the network topology resolution when triggered.
 */
final class ResolveClickHandler implements ActionListener2 {

	ResolveClickHandler(MainController2 controller1) {
		controller = controller1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		MainController2.startTopologyResolution(controller);
	}

	private MainController2 controller;
}

package unnamed;

/**
 * Starts the device discovery scan when triggered.
 */
final class ScanClickHandler implements ActionListener2 {
	private MainController2 controller;

	ScanClickHandler(MainController2 controller) {
		this.controller = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		MainController2.startScan(controller);
	}
}

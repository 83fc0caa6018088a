/*
 * Action that asks the controller to set up the topology dialog.
 */
package unnamed;

final class ResolveTopologyAction implements ActionListener2 {

	ResolveTopologyAction(MainController2 controller1) {
		controller = controller1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		controller.setupTopologyDialog();
	}

	private MainController2 controller;
}

/*
 * When fired, calls the static applyListSelection with the controller, the captured list and
 * false; the event is ignored.
 */
package unnamed;

import java.util.List;

final class DisableSelectedHandler implements ActionListener2 {
	private List items; private MainController controller;
	DisableSelectedHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) {
		MainController.applyListSelection(controller, items, false);}
}

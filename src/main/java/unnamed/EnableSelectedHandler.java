/*
 * When fired, calls the static applyListSelection with the controller, the captured list and true;
 * the event is ignored.
 */
package unnamed;

import java.util.List;

final class EnableSelectedHandler implements ActionListener2 {
	private List items; private MainController controller;
	EnableSelectedHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) {
		MainController.applyListSelection(controller, items, true);}
}

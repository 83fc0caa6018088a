/*
 * When fired, calls the controller's disableList with the captured list and false; the event
 * argument is not used.
 */
package unnamed;

import java.util.List;

final class DisableListHandler implements ActionListener2 {
	private List items; private MainController controller;
	DisableListHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) {
		MainController target;
		target = controller;
		target.disableList(items, false);}
}

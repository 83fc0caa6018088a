/*
 * When fired, hands the list captured at construction to the controller's clearList; the event
 * argument is not used.
 */
package unnamed;

import java.util.List;

final class ClearListHandler implements ActionListener2 {
	private List items; private MainController controller;
	ClearListHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) {
		MainController target;
		target = controller;
		target.clearList(items);}
}

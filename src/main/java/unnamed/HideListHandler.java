/*
 * When fired, passes the list captured at construction to the controller's hideList; the event
 * argument is not used.
 */
package unnamed;

import java.util.List;

final class HideListHandler implements ActionListener2 {
	private List items; private MainController controller;
	HideListHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) {
		MainController target;
		target = controller;
		target.hideList(items);}
}

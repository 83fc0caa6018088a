/*
 * When fired, passes the list captured at construction to the controller's ignoreList; the event
 * argument is not used.
 */
package unnamed;

import java.util.List;

final class IgnoreListHandler implements ActionListener2 {
	private List items; private MainController controller;
	IgnoreListHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) {
		final MainController target;
		target = controller;
		target.ignoreList(items);
	}
}

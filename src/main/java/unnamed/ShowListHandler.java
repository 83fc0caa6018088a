/*
 * When fired, passes the list captured at construction to the controller's showList; the event
 * argument is not used.
 */
package unnamed;

import java.util.List;

final class ShowListHandler implements ActionListener2 {
	private List items; private MainController controller;
	ShowListHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) { 
		MainController target;
		target = controller;
		target.showList(items);}
}

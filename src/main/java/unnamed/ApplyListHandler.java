package unnamed;

import java.util.List;

/**
 * Forwards the list it was built with to the controller's applyList; the event is ignored.
 */
final class ApplyListHandler implements ActionListener2 {
	private List items; private MainController controller;
	ApplyListHandler(MainController controller, List list) {this.controller = controller; items = list;}
	@Override
	public final void onAction(ActionEvent2 event) {
		MainController target;
		target = controller;
		target.applyList(items);}
}

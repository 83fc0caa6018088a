/*
 * Reloads the singleton controller, then refreshes the view of the controller held by this
 * handler.
 */
package unnamed;

final class ReloadAllHandler implements ActionListener2 {private MainController controller;
	ReloadAllHandler(MainController controller) {this.controller = controller;}
	@Override
	public final void onAction(ActionEvent2 event) {
		final MainController instance; (instance = MainController.getInstance()).reload();
		final MainController current; (current = controller).refreshView();
	}
}

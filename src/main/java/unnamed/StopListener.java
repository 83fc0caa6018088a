/*
 * Asks the owning controller to update its live toolbar on each action; the event is unused.
 */
package unnamed;

final class StopListener implements ActionListener2 {
	private MainController owner;

	StopListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.updateLiveToolbar();
	}
}

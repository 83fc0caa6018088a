/*
 * Forwards each action to the owner's stopChartUpdates and ignores the event itself.
 */
package unnamed;

final class RetryListener implements ActionListener2 {
	private MainController owner;
	
	RetryListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.stopChartUpdates();
	}
}

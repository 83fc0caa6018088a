/*
 * On any action, tells the owning controller to stop chart updates; the event is ignored.
 */
package unnamed;

final class ReloadListener implements ActionListener2 {
	private MainController owner;
	
	ReloadListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.stopChartUpdates();
	}
}

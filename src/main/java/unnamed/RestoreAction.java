/*
 * Context-menu action that starts restoring the selected configuration events.
 */
package unnamed;

final class RestoreAction implements ActionListener2 {

	RestoreAction(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		view.restoreConfigurations();
	}
	
	private DeviceEventsView view;
}

/*
 * Listener for the scope combo: it saves the chosen scope under keyPrefix + "df", schedules an
 * update, and rebuilds the filter through updateEvents.
 */
package unnamed;

final class DeviceFilterAction implements ActionListener2 {

	DeviceFilterAction(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		MainController.getInstance().setUserProperty(view.keyPrefix + "df", view.scopeCombo.getSelectedInteger());
		MainController.getInstance().scheduleUpdate();
		view.updateEvents(true);
	}
	
	private DeviceEventsView view;
}

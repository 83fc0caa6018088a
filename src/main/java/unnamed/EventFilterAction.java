/*
 * Listener for the event-type combo: it sets the model's mask at once and saves it under keyPrefix
 * + "ef". It then schedules an update, and updateEvents re-reads the combo and reloads.
 */
package unnamed;

final class EventFilterAction implements ActionListener2 {

	EventFilterAction(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		EventTreeModel eventtreemodel = view.treeModel;
		int eventMask = view.eventTypeCombo.getSelectedInteger().intValue();
		eventtreemodel.eventTypeMask = eventMask;
		MainController.getInstance().setUserProperty(view.keyPrefix + "ef", view.eventTypeCombo.getSelectedInteger());
		MainController.getInstance().scheduleUpdate();
		view.updateEvents(true);
	}
	
	private DeviceEventsView view;
}

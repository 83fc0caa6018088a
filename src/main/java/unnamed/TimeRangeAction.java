/*
 * Listener for the time range combo: it sets the model's display mode, saves the value under
 * keyPrefix + "tr", schedules an update and calls updateEvents.
 */
package unnamed;

final class TimeRangeAction implements ActionListener2 {

	TimeRangeAction(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		view.treeModel.setDisplayMode(view.timeRangeCombo.getSelectedInteger().intValue());
		MainController.getInstance().setUserProperty(view.keyPrefix + "tr", view.timeRangeCombo.getSelectedInteger());
		MainController.getInstance().scheduleUpdate();
		view.updateEvents(true);
	}
	
	private DeviceEventsView view;
}

/*
 * Listener for the Group checkbox: it applies grouping to the model, saves the choice as a Boolean
 * under keyPrefix + "gr", schedules an update and calls updateEvents.
 */
package unnamed;

final class GroupAction implements ActionListener2 {

	GroupAction(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		view.treeModel.setGrouping(view.groupCheckBox.isChecked());
		MainController.getInstance().setUserProperty(view.keyPrefix + "gr", Boolean.valueOf(view.groupCheckBox.isChecked()));
		MainController.getInstance().scheduleUpdate();
		view.updateEvents(true);
	}
	
	private DeviceEventsView view;
}

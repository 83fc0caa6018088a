/*
 * Saves the device panel split position as a user property, keyed "ui_hdofs" plus the tab key,
 * then schedules an update.
 */
package unnamed;

final class HdofsSaveHandler implements ActionListener2 {private MainController controller;
	HdofsSaveHandler(MainController controller) {this.controller = controller;}
	@Override
	public final void onAction(ActionEvent2 event) {
		controller.setUserProperty("ui_hdofs" + controller.getTabKey(), controller.devicePanelSplit.getPosition());
		controller.scheduleUpdate();
	}
}

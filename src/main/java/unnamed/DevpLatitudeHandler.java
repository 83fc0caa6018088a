/*
 * Stores the panel's selected tab index as the "devp_lati" user property and schedules a
 * controller update.
 */
package unnamed;

final class DevpLatitudeHandler implements ActionListener2 {
	private DevicePanel panel;

	DevpLatitudeHandler(DevicePanel panel1) {
		panel = panel1;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		MainController.getInstance().setUserProperty("devp_lati",Integer.valueOf(panel.tabs.getSelectedIndex()));
		MainController.getInstance().scheduleUpdate();
	}
}

/*
 * Copies the tabs' selected index into the panel's selectedTab field on each action.
 */
package unnamed;

final class LatestReadingCapture implements ActionListener2 {
	private DevicePanel panel;

	LatestReadingCapture(DevicePanel panel1) {
		panel = panel1;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		panel.selectedTab = panel.tabs.getSelectedIndex();
	}
}

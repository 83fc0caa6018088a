/*
 * Records the selected tab in the static lastTabIndex, which every UserEditPanel shares, on each
 * tab change.
 */
package unnamed;

final class TabPositionSaver implements ActionListener2 {

	private UserEditPanel panel;

	TabPositionSaver(UserEditPanel userPanel) {
		this.panel = userPanel;
	}

	@Override
	public final void onAction(ActionEvent2 ignored) {
		UserEditPanel.lastTabIndex = panel.tabs.getSelectedIndex();
	}
}

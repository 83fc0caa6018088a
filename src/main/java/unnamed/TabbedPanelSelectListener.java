package unnamed;

/**
 * Selection changing listener.
 */
final class TabbedPanelSelectListener implements ActionListener2 {

	/**
	 * Target panel.
	 */
	private TabbedPanel panel;

	/**
	 * Attach changer to panel.
	 * @param panel Panel
	 */
	TabbedPanelSelectListener(TabbedPanel panel) {
		this.panel = panel;
	}

	
	@Override
	public final void onAction(ActionEvent2 event) {
		// No selection means no update and no listener call.
		if (panel.content.getSelectedItem() != null) {
			// Update TextField with what the user selected
			this.panel.tabBar.setText(panel.content.getSelectedItem().label);
			this.panel.selected = panel.content.getSelectedItem().value;
			panel.tabBar.select();
			// Listeners are called directly with the panel as source, not through a change event
			// of the combo box.
			if (this.panel.changeListeners != null) {
				for (ActionListener2 listener : this.panel.changeListeners) {
					listener.onAction(new ActionEvent2(panel));
				}
			}
		}
	}
}

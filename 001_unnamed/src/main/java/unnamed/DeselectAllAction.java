package unnamed;

final class DeselectAllAction implements ActionListener2 {
	private AlertsPanel panel;

	DeselectAllAction(AlertsPanel alertsPanel) {
		panel = alertsPanel;
	}

	@Override
	public void onAction(ActionEvent2 actionEvent) {
		AlertsPanel alertsPanel = panel;
		alertsPanel.table.clearSelected();
		// Refresh so the toolbar reflects the now-empty selection.
		panel.refreshAlerts();
	}
}

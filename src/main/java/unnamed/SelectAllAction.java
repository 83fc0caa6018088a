/*
 * Selects every row in the alerts table; unlike DeselectAllAction, it does not call refreshAlerts
 * itself.
 */
package unnamed;

final class SelectAllAction implements ActionListener2 {
	private AlertsPanel panel;

	SelectAllAction(AlertsPanel alertsPanel) {
		panel = alertsPanel;
	}

	@Override
	public void onAction(ActionEvent2 actionEvent) {
		panel.table.selectAll();
	}
}

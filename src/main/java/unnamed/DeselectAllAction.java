/*
 * Clears the table selection, then calls refreshAlerts so that the toolbar and popup menu match
 * the empty selection.
 */
package unnamed;

final class DeselectAllAction implements ActionListener2 {
	private AlertsPanel panel;

	DeselectAllAction(AlertsPanel alertsPanel) {
		panel = alertsPanel;
	}

	@Override
	public void onAction(ActionEvent2 actionEvent) {
		panel.table.clearSelected();
		panel.refreshAlerts();
	}
}

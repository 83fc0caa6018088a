/*
 * Acknowledges a fixed set of alerts by asking the panel's alert manager to remove them when the
 * action fires.
 */
package unnamed;

import java.util.Set;

final class AcknowledgeAction implements ActionListener2 {
	private AlertsPanel panel;
	private Set alerts;

	AcknowledgeAction(AlertsPanel alertsPanel, Set set) {
		panel = alertsPanel;
		alerts = set;
	}

	@Override
	public void onAction(ActionEvent2 actionEvent) {
		panel.dataSource.removeAlerts(alerts);
	}
}

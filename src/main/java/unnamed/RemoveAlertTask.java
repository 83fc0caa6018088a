/*
 * Refreshes the row state of a single changed alert.
 */
package unnamed;

final class RemoveAlertTask implements Runnable {
	private AlertsDataListener listener;
	private PropertyAlert alert;

	RemoveAlertTask(AlertsDataListener alertsListener, PropertyAlert propertyAlert) {
		listener = alertsListener;
		alert = propertyAlert;
	}

	@Override
	public void run() {
		// Does nothing when the alert has no row in this table.
		if (listener.panel.table.getRow(alert) != null)
			listener.panel.table.refreshNodeState(alert);
	}
}

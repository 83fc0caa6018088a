/*
 * Forwards alert manager notifications to the alerts panel by posting each handled event as a task
 * through the panel's postRunnable. A single-alert update refreshes that alert's row. A bulk add
 * reloads the table and keeps the selection, while a bulk removal reloads it without the
 * selection. A bulk update rebuilds the toolbar, and single adds and removals are ignored.
 */
package unnamed;

final class AlertsDataListener implements AlertListener {
	/**
	 * Read by the posted reload and remove tasks to reach the panel.
	 */
	final AlertsPanel panel;

	private AlertsDataListener(AlertsPanel alertsPanel) {
		panel = alertsPanel;
	}

	//AlertListener implementation
	@Override
	public void onAlertUpdated(PropertyAlert alert) {
		panel.postRunnable(new RemoveAlertTask(this, alert));
	}

	@Override
	public void onAlertsUpdated() {
		panel.postRunnable(() -> panel.refreshAlerts());
	}

	@Override
	public void onAlertAdded(PropertyAlert alert) {
	}


	@Override
	public void onAlertsAdded() {
		panel.postRunnable(new ReloadWithSelectionTask(this));
	}


	@Override
	public void onAlertRemoved(PropertyAlert alert) {
	}

	@Override
	public void onAlertsRemoved() {
		panel.postRunnable(new ReloadWithoutSelectionTask(this));
	}

	/**
	 * Package-visible constructor used by AlertsPanel; the byte argument is not read.
	 */
	AlertsDataListener(AlertsPanel alertsPanel, byte ignored) {
		this(alertsPanel);
	}
}

/*
 * Reloads the alert table after alerts are removed. The model gets a freshly fetched list, the
 * table is reset and re-sorted, focus is cleared, and the toolbar is rebuilt.
 */
package unnamed;

import java.util.List;

final class ReloadWithoutSelectionTask implements Runnable {
	private AlertsDataListener listener;

	ReloadWithoutSelectionTask(AlertsDataListener alertsListener) {
		listener = alertsListener;
	}

	@Override
	public void run() {
		AlertsPanel panel = listener.panel;

		ColumnModel tableModel 	= (AlertSortModel) panel.table.getModel();
		List<PropertyAlert> tempList = panel.fetchAlerts(panel.deviceIds);
		tableModel.items 		= tempList;
		panel.table.clearAndReset();
		panel.table.restoreSort();

		// Focus is dropped outright rather than checked against the new list.
		panel.table.setFocus(null);

		panel.refreshAlerts();
	}
}

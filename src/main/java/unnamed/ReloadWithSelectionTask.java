/*
 * Reloads the alert table after alerts are added, keeping focus and selection where it can. It
 * copies the selection and focus and replaces the model's list with a fresh fetch. Then it resets
 * and re-sorts the table, restores focus and the selected alerts that still exist, and rebuilds
 * the toolbar.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ReloadWithSelectionTask implements Runnable {
	private AlertsDataListener listener;

	ReloadWithSelectionTask(AlertsDataListener alertsListener) {
		listener = alertsListener;
	}

	@Override
	public void run() {
		AlertsPanel panel = listener.panel;
		Set selected;
		Iterator iterator;
		Object item;
		Object focus;
		
		// The copy keeps the old selection unaffected by later changes to the table's own set.
		selected = new HashSet(panel.table.getSelectedItems());
		focus    = panel.table.getFocus();

		ColumnModel tableModel 	= (AlertSortModel) panel.table.getModel();
		List<PropertyAlert> tempList = panel.fetchAlerts(panel.deviceIds);
		tableModel.items 		= tempList;
		panel.table.clearAndReset();
		panel.table.restoreSort();

		// Matching old focus and selection against the new list relies on PropertyAlert equality
		// and hashing.
		Set<PropertyAlert> alertsSet = new HashSet(tempList);
		
		// the selection is only restored when the focused alert still exists
		if (alertsSet.contains(focus)) {
			panel.table.setFocus(focus);

			iterator = selected.iterator();

			while (iterator.hasNext()) {
				if (alertsSet.contains((item = iterator.next())))
					panel.table.getSelectedItems().add(item);
			}
		}

		panel.refreshAlerts();
	}
}

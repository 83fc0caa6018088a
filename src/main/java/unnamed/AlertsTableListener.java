/*
 * Connects table pointer events back to the alerts panel. Attaching the table rebuilds the toolbar
 * and menu, a press opens the popup menu at the pointer, and other events are ignored.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

final class AlertsTableListener implements PointerListener {
    
	private AlertsPanel panel;

	AlertsTableListener(AlertsPanel alertsPanel) {
		panel = alertsPanel;
	}

	@Override
	public void onAttach(TreeList treeList, Object obj) {
		panel.refreshAlerts();
	}

	@Override
	public void onSelect(Object obj) {
	}

	@Override
	public void onPress(Object obj, Point point) {
		// Every refreshAlerts call replaces popupMenu, so the menu shown is the one built for the
		// latest selection.
		panel.popupMenu.showFrom(panel.table, point, 0);
	}

	@Override
	public void onToggle(Object obj, boolean bool) {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onTouch(TableColumn column) {
	}

	@Override
	public void onDispose() {
	}
}

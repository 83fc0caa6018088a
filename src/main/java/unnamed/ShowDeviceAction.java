/*
 * Shows the device of a selected alert. In the live view it selects that device there; otherwise
 * it asks the main panel root to show the device node that matches the id.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import java.util.Set;

final class ShowDeviceAction implements ActionListener2 {
	private AlertsPanel panel;
	private Set alerts;

	ShowDeviceAction(AlertsPanel alertsPanel, Set set) {
		panel = alertsPanel;
		alerts = set;
	}

	@Override
	public void onAction(ActionEvent2 actionEvent) {
		// Only the first alert in iteration order is used. The set must be non-empty, and
		// refreshAlerts adds this action only for a non-empty selection.
		PropertyAlert propertyAlert = (PropertyAlert) alerts.iterator().next();
		int devId = propertyAlert.getDevId();
		
		MainController mainController = MainController.getInstance();
		Widget containerView = mainController.currentView;

		if (containerView instanceof LiveView) {
			LiveView liveView = (LiveView) containerView; 
			Device device = panel.dataSource.getDevice(devId);
			liveView.setSelected(device, true);
			liveView.select(device);
		} 
		else {
			NodeFilter nodeFilter = new DeviceIdMatcher(panel, devId);
			ListPanel widget = MainController.getInstance().getPanelRoot();
			// No node is passed, only a filter that matches the device by id.
			widget.showNode((Node) null, nodeFilter);
		}	
		
	}
}

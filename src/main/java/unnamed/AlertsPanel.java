/*
 * Shows alerts in a sortable table, with a toolbar and a popup menu of actions for the selected
 * alerts. The constructor only records the style, the device ids and the alert manager. buildTable
 * must be called afterwards to create the table, toolbar and container and to register the data
 * listener, and disposeChildren unregisters it. fetchAlerts chooses the alert list for the device
 * ids, and refreshAlerts rebuilds the toolbar and popup menu from the current selection. The
 * reload tasks and actions that hold this panel call both methods again.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AlertsPanel extends Container2 {
	TreeList table;
	AlertManager dataSource;
	Menu popupMenu;
	/**
	 * Null means every alert is shown. A single entry makes a single-device view that omits the
	 * device columns and the Show Device action.
	 */
	Integer[] deviceIds;
	private ActionMenuButton toolbar;
	/**
	 * Created with the panel, registered with dataSource in buildTable, and removed in
	 * disposeChildren.
	 */
	private AlertListener listener = new AlertsDataListener(this, (byte) 0);
	private String separatorArtwork = "artwork/live_toolbar_separator.png";
	/**
	 * Style 0 picks the dark toolbar and any other value the light one; only 1 switches to the
	 * light separator image.
	 */
	private int style;

	public AlertsPanel(List<Node> deviceList, AlertManager manager) {
		this(deviceList, manager, 0);
	}

	public AlertsPanel(List<Node> deviceList, AlertManager manager, int style) {
		this.style = style;

		if (style == 1) {
			separatorArtwork = "artwork/live_toolbar_separator_light.png";
		}

		// A null or empty list is treated as no filter, so deviceIds stays null and every alert is
		// shown.
		if (deviceList != null && deviceList.size() > 0) {
			deviceIds = new Integer[deviceList.size()];

			for (int index = 0; index < deviceIds.length; ++index) {
				deviceIds[index] = deviceList.get(index).getId();
			}
		} else {
			deviceIds = null;
		}
		
		dataSource = manager;
	}

	/**
	 * Returns the list the table model will hold and sort in place.
	 */
	List<PropertyAlert> fetchAlerts(Integer[] ids) {
		List<PropertyAlert> alerts;

		// One id uses the per-device query. Several ids first set the manager's device filter,
		// which getFilteredAlerts then applies. With no ids the manager's own alerts list is
		// returned directly.
		if (ids != null && ids.length > 0) {
			if (ids.length == 1) {
				alerts = dataSource.getAlertsForDevice(ids[0].intValue());
			} else {
				dataSource.setDeviceFilter(ids);
				alerts = dataSource.getFilteredAlerts();
			}
		} else {
			alerts = dataSource.alerts;
		}
		
		return alerts;
	}

	public void buildTable() {
		setLayout(new ImagePair());
		table = new TreeList();
		List<PropertyAlert> alerts = fetchAlerts(deviceIds);
		table.setModel(new AlertSortModel(this, alerts));
		table.setIndent(10);
		
		// The device-related columns are added only when there is no filter or more than one
		// device.
		boolean singleDevice = deviceIds != null && deviceIds.length == 1;
		TableColumn column = table.addColumn(new TableColumn("severity", "Severity", 120));
		column.sorted = true;
		table.addColumn(new TableColumn("name", "Alert", 200));
		table.addColumn(new TableColumn("time", "Time", 110, new TimestampFormat("yyyy.MM.dd HH:mm:ss")));
		
		if (!singleDevice) {
			table.addColumn(new TableColumn("deviceTag", "Device", 200));
			table.addColumn(new TableColumn("deviceName", "Device Name", 120));
			table.addColumn(new TableColumn("ip", "IP Address", 120));
			table.addColumn(new TableColumn("essid", "ESSID", 120));
			table.addColumn(new TableColumn("wmode", "Wireless Mode", 100));
		}

		table.clearAndReset();
		
		if (style == 0) {
			toolbar = new ActionMenuButton(GLColor.DARKER_GRAY, 3);
		} else {
			toolbar = new ActionMenuButton(GLColor.OFF_WHITE, 4);
		}

		// The toolbar goes in the first row and the table container in the next, marked by newRow.
		GridBagProps toolbar1 = addWithResult(toolbar);
		toolbar1.anchor = 2;
		toolbar1.fill = 1;
		toolbar1.ipadX = 1;
		// refreshAlerts reads both table and toolbar, so it must run after both exist.
		refreshAlerts();
		table.addListener(new AlertsTableListener(this));
		Container2 newContainer;
		(newContainer = new Container2()).setLayout(new FirstChildLayout());
		newContainer.add(table);
		GridBagProps newContainer1 = addWithResult(newContainer);
		newContainer1.newRow = true;
		newContainer1.ipadX = 3;
		newContainer1.fill = 3;
		table.setSorted("time", false);
		// Registered last so that posted tasks find the table, toolbar and model already built.
		dataSource.addListener(listener);
		invalidate();
	}

	@Override
	public void disposeChildren() {
		super.disposeChildren();
		// Stops the manager from notifying this panel after its children are gone.
		dataSource.removeListener(listener);
	}

	/**
	 * Rebuilds the toolbar and popup menu on every call. The old toolbar children and menu are
	 * dropped, the selection is filtered to alerts whose device is known and visible, and only the
	 * actions that apply to that filtered set are added.
	 */
	void refreshAlerts() {
		toolbar.disposeChildren();
		toolbar.setHandler(new Insets2(5));
		popupMenu = new Menu();		
		Iterator singleElement;
		Object currentObject;
		Set selectedObjects	= table.getSelectedItems();
		Set<PropertyAlert> resultSet = new LinkedHashSet();
		singleElement = selectedObjects.iterator();

		//iterate over objects
		while (singleElement.hasNext()) {
			if ((currentObject = singleElement.next()) instanceof PropertyAlert) {
				PropertyAlert alert = (PropertyAlert) currentObject;
				Device device;

				//filter existing devices
				if ((device = dataSource.getDevice(alert.getDevId())) != null 
					&& device.isVisible()) {
					resultSet.add(alert);
				}
			}
		}
		
		Set<PropertyAlert> selection = resultSet;
		// alertCount counts table rows, while the selection counts only visible-device alerts. So
		// a selection that includes hidden-device alerts still offers Select All.
		int alertCount	= table.getRows().size();
		
		// An empty table shows only a message and no actions.
		if (alertCount == 0) {
			TextBlock blinkSymbol;
			(blinkSymbol = new TextBlock()).setColor(GLColor.WHITE);
			blinkSymbol.setText("There are no alerts");
			toolbar.add(blinkSymbol);
			invalidate();
		}
		else {
			// Exactly one of Select All and Deselect All appears. For example, 10 rows with all 10
			// selected gives Deselect All, and 3 selected gives Select All.
			boolean canSelectAll = alertCount > 0 && selection.size() != alertCount ? true : false;
			boolean canDeselect  = alertCount > 0 && !canSelectAll ? true : false;
			boolean canAck       = selection.size() > 0 ? true : false;
			// Show Device is offered only when the panel is not limited to one device.
			boolean canShow      = selection.size() > 0 
					&& (deviceIds == null || deviceIds.length > 1) ? true : false;
			
			if (canSelectAll) {
				toolbar.addMenuItem("Select All", "artwork/toolbar_deselect_all.png", new SelectAllAction(this));
			}
			
			if (canDeselect) {
				toolbar.addMenuItem("Deselect All", "artwork/toolbar_select_all.png", new DeselectAllAction(this));
			}
			
			if (canAck) {
				toolbar.add(new ImageBlock(separatorArtwork));
				// The toolbar and the popup menu share one action holding the filtered set built
				// above.
				AcknowledgeAction action = new AcknowledgeAction(this, selection);
				toolbar.addMenuItem("Acknowledge", "artwork/toolbar_checked.png", action);
				MenuItem mi = popupMenu.addItemByPath("Acknowledge", null, action);
				mi.setIconPath("artwork/toolbar_checked.png");
				mi.setIconTint(GLColor.DARK_GRAY);
			}
			
			if (canShow) {
				ShowDeviceAction showDvc = new ShowDeviceAction(this, selection);
				toolbar.addMenuItem("Show Device", "artwork/toolbar_crosshair.png", showDvc);
				popupMenu.addItemByPath("Show Device", null, showDvc);
			}
		
			invalidate();
		}
	}
}

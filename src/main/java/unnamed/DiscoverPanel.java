/*
 * Lets the user set up a device discovery task and then follow its results. setTask must supply
 * the task, and createContentPanel must create the tab container, before buildForm runs. buildForm
 * builds an options tab (scan type, flags, start node or IP ranges, topology tree) and a progress
 * tab with four device tables: new, found existing, not found and failed. Each table is a TreeList
 * over its own DeviceList. Discovery and device updates edit those lists, re-sort them with
 * DeviceOrder, refresh the tables and rewrite their titles with counts. validate checks IP ranges
 * and sizes the scan, and applyChanges copies the widgets back into the task and saves them as
 * settings.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiscoverPanel extends AbstractTaskPanel {

	private ComboBox scanTypeSelect;
	TextField selectLabel;
	private CheckBox descendCheck;
	private CheckBox resolveCheck;
	private CheckBox monitorCheck;
	TextField ipRangesField;

	DiscoverTask task;
	/**
	 * Node the topology scan starts from: the task's value, or the root's id when the task holds
	 * 0.
	 */
	int topologyNodeId;

	private TabContainer tabContainer;
	private Container2 optionsForm;
	private Container2 progressForm;

	public TreeList newTable;
	public TreeList existingTable;
	public TreeList notFoundTable;
	public TreeList failedTable;

	public DeviceList newDevices;
	public DeviceList existingDevices;
	public DeviceList notFoundDevices;
	public DeviceList failedDevices;
	/**
	 * Subnet root the lists currently describe; a discovery update with a different subnetRootId
	 * resets the new and failed lists.
	 */
	private int currentNodeId;
	private TreeList topologyTree;
	/**
	 * Counter behind each device's timeSeqId, so later additions sort ahead of earlier ones.
	 */
	private int timeSeq = 0;
	/**
	 * Snapshot of the devices under the start node's enclosing device, taken once when buildForm
	 * sees a running or paused task.
	 */
	private Set<Device> initialDevices;

	/**
	 * When set, the task's scan flag is cleared after building the form and after applying
	 * changes.
	 */
	public static boolean debugScan = false;

	@Override
	public final boolean usesForm() {
		return false;
	}

	@Override
	public final boolean isCreateMode() {
		return true;
	}

	@Override
	public final void createResultPanel(TaskBase base) {
		resultPanel = null;
	}

	/**
	 * Refreshes all four tables after device changes; when the update priority is 0 it first
	 * replaces stale entries in the new list.
	 */
	public final void onDeviceUpdate(NodeUpdate update) {
		if (removed) {
			return;
		}

		if (update.priority == 0) {
			List<Node> devicesList = newDevices.getNodes();
			// Edits the list returned by getNodes in place: each STATUS_NEW entry is replaced by
			// the context's current device with the same MAC, or dropped if the context has none.
			for (int i = 0; i < devicesList.size(); i++) {
				Device device1 = (Device) devicesList.get(i);
				if (device1.status == HardwareItem.STATUS_NEW) {
					Device refreshed = context.getDeviceByMac(device1.getMac());
					if (refreshed == null) {
						devicesList.remove(i);
						// Steps back because remove shifts later entries left. Removing index 1 of
						// [A, B, C] sets i to 0, and the loop's increment then checks C at index
						// 1.
						i = i - 1;
					} else {
						devicesList.set(i, refreshed);
					}
				}
			}
		}

		populateTable(newTable, newDevices);
		populateTable(existingTable, existingDevices);
		populateTable(notFoundTable, notFoundDevices);
		populateTable(failedTable, failedDevices);
		duplicateNameMessage();
	}

	/**
	 * Merges one discovery update into the lists, then re-sorts, redraws and retitles the tables.
	 */
	public final void onDiscoveryUpdate(DiscoveryUpdate update) {
		if (removed) {
			return;
		}

		// A new subnet root empties the new and failed lists and rebuilds existing and not-found
		// for that root, before this update's devices are added.
		if (update.subnetRootId != currentNodeId) {
			currentNodeId = update.subnetRootId;
			newDevices.setNodes(new ArrayList<Node>());
			failedDevices.setNodes(new ArrayList<Node>());
			updateLists(currentNodeId);
		}

		fillTable(update.newDevices, newDevices);
		fillTable(update.foundDevices, existingDevices);
		fillTable(update.failedDevices, failedDevices);
		// Runs after the fills, so a device reported found in this update leaves the not-found
		// list.
		removeFound(update);
		populateTable(newTable, newDevices);
		populateTable(existingTable, existingDevices);
		populateTable(notFoundTable, notFoundDevices);
		populateTable(failedTable, failedDevices);
		duplicateNameMessage();

		log("DISCPANEL:: handling discovery update...");
		// Progress text is shown only for IP-range scans, and not at 0 or at completion. Float
		// division keeps the fraction: 50 of 200 gives (int)(0.25 * 100) = 25, shown as "25% of
		// IPs scanned (50 out of 200)".
		if (task.isIpRangeScan() && update.scannedCount != 0
				&& update.scannedCount != task.numToScan) {
			int percentComplete = (int) ((float) update.scannedCount
					/ task.numToScan * 100.0F);
			statusLabel.setText(percentComplete + "% of IPs scanned ("
					+ update.scannedCount + " out of " + task.numToScan + ")");
			relayout();
		}
	}

	/**
	 * Resolves each found id through the context and removes that device from the not-found list
	 * with List.remove(Object), which matches by equals; ids that resolve to null are skipped.
	 */
	private void removeFound(DiscoveryUpdate update) {
		List<Node> notFoundNodeList = notFoundDevices.getNodes();
		for (Integer nodeId : update.foundDevices) {
			Device node = (Device) context
					.getNode(nodeId);
			if (node != null) {
				notFoundNodeList.remove(node);
			}
		}
	}

	/**
	 * Appends update items to a table's list. A Device item gets its long IP refreshed and the
	 * current user stamped; an Integer node id is resolved, and skipped when it cannot be
	 * resolved. Each added device gets the next timeSeqId, so with timeSeq at 4, two items get 5
	 * and 6.
	 */
	private void fillTable(List list, DeviceList tableModel) {
		List<Node> nodesList = tableModel.getNodes();
		for (Object item : list) {
			if (item instanceof Device) {
				Device device = (Device) item;
				device.refreshLongIp();
				device.currUser = context.getCurrentUser();
				device.timeSeqId = ++timeSeq;
				nodesList.add((Node) item);
				continue;
			}

			// is node id
			Device deviceById = (Device) context
					.getNode((Integer) item);
			if (deviceById != null) {
				deviceById.timeSeqId = ++timeSeq;
				nodesList.add(deviceById);
			}
		}
	}

	/**
	 * Sorts with DeviceOrder (active operations first, then newest first) and stores the sorted
	 * list back into the model.
	 */
	private void sortDevices(DeviceList tableModel) {
		List<Node> nodesList = tableModel.getNodes();
		Collections.sort(nodesList, new DeviceOrder(this));
		tableModel.setNodes(nodesList);
	}

	/**
	 * Re-sorts the model before relayout and resetRows, so the rows are rebuilt in the new order.
	 */
	public void populateTable(TreeList table, DeviceList tableModel) {
		sortDevices(tableModel);
		table.relayout();
		table.resetRows();
	}

	@Override
	public final void onCreated() {
		Node selected = context.getNode(topologyNodeId);
		if (selected != null) {
			topologyTree.expandNode(selected);
			topologyTree.selectNode(selected);
			topologyTree.requestScrollToSelection();
		}
	}

	@Override
	public final Container2 createContentPanel() {
		task.isNew();
		tabContainer = new HeaderPainter(this);
		return tabContainer;
	}

	@Override
	public final void buildForm() {
		task.isNew();
		optionsForm = new Container2();
		optionsForm.addImage(new Insets2(2));
		Container2 container = optionsForm;

		// A task with no start node (0) starts from the topology root.
		topologyNodeId = task.fromTopologyNodeId;
		if (topologyNodeId == 0) {
			topologyNodeId = context.getRoot().id;
		}
		String nodeName = context.getNode(topologyNodeId).getNodeName();

		// Only a new task can be edited; otherwise the option widgets are disabled.
		boolean readOnly = !task.isNew();

		scanTypeSelect = new ComboBox(
				DiscoverTask.SCAN_TYPE_NAMESS,
				DiscoverTask.SCAN_TYPES);
		scanTypeSelect.selectByValue(task.scanType);
		scanTypeSelect.setDisabled(readOnly).setWidth(155);
		scanTypeSelect
				.addChangeListener(new DiscoverStartListener(this));

		selectLabel = new TextField(nodeName).setAlignment(3);

		Container2 discoverGroup = new Container2();
		ChildGroup scanOptionsGroup = new ChildGroup(10);
		ChildGroup targetFieldsGroup = new ChildGroup(10);
		((Border2) scanOptionsGroup.getLayout()).gap = 0;
		((Border2) targetFieldsGroup.getLayout()).gap = 0;

		discoverGroup.addBox(5, 5);
		GridBagProps viaCell = discoverGroup.addLabel("Discover Devices Via");
		viaCell.newRow = true;
		viaCell.anchor = 1;
		discoverGroup.addWithResult(scanOptionsGroup).setOverridenWidth(530).anchor = 2;
		// Scan type 0 walks the topology from a start node; any other type takes IP ranges, and
		// the label follows that choice.
		GridBagProps targetLabelCell = discoverGroup
				.addLabel(
						task.scanType == 0 ? "Start From" : "IP Ranges");
		targetLabelCell.newRow = true;
		targetLabelCell.anchor = 1;
		discoverGroup.addWithResult(targetFieldsGroup).setOverridenHeight(20)
				.setOverridenWidth(530).anchor = 2;

		scanOptionsGroup.add(scanTypeSelect);
		resolveCheck = (CheckBox) new CheckBox("Resolve Topology",
				task.resolveTopology).setDisabled(readOnly);
		scanOptionsGroup.add(resolveCheck);
		monitorCheck = new CheckBox("Monitor Devices",
				task.monitorDiscoveredDevices);
		monitorCheck.setDisabled(readOnly);
		scanOptionsGroup.add(monitorCheck);
		// Descend Gateways is created only for topology scans, so descendCheck stays null
		// otherwise, and applyToTask checks for that.
		if (task.scanType == 0) {
			descendCheck = (CheckBox) new CheckBox(
					"Descend Gateways", task.descendSubnets)
					.setDisabled(readOnly);
			scanOptionsGroup.add(descendCheck);

			targetFieldsGroup.add(selectLabel);
			// The selection hint is shown only while the start node can still be changed.
			if (task.isNew()) {
				targetFieldsGroup.add(new TextField(
						"(Select from the list below)"));
			}
		} else {
			// IP-range field, prefilled from the task; validate expands its text.
			ipRangesField = new TextField(task.ipRanges);
			ipRangesField.setWidth(350);
			ipRangesField.setDisabled(readOnly);
			targetFieldsGroup.add(ipRangesField);
			targetFieldsGroup
					.add(new TextField(
							"Example: 192.168.0.1/24, 192.168.1.0/255.255.255.0, 192.168.1.0-192.168.1.10, 192.168.10-100.*"));
		}
		selectLabel.setAlignment(3);
		GridBagProps discoverCell = container.addWithResult(discoverGroup);
		discoverCell.newRow = true;
		discoverCell.fill = 1;
		discoverCell.ipadX = 1;

		// topology tree
		Node root = context.getNode(topologyNodeId);
		// Tree of the whole topology, opened at the start node; the select listener is attached
		// only for new tasks.
		topologyTree = new TreeNodeWatcher();
		MainController.getInstance().populateTopology(
				context.getTopologyRoot(), topologyTree, false);
		topologyTree.expandNode(root);
		topologyTree.selectNode(root);
		topologyTree.requestScrollToSelection();
		GridBagProps treeCell = container.addWithResult(UIUtils.decorateList(topologyTree));
		treeCell.newRow = true;
		treeCell.ipadX = 3;
		treeCell.fill = 3;
		treeCell.insetTop = 5;

		if (task.isNew()) {
			topologyTree.addListener(new NodeSelectListener(this));
		}

		tabContainer.addTab(optionsForm, "Discovery Options");
		// The device snapshot is taken only once, and only while the task is running or paused.
		if (task.isRunningOrPaused() && initialDevices == null) {
			PlaceableNode rootTopology = context.findEnclosingDevice(
					(PlaceableNode) context.getNode(task.fromTopologyNodeId));
			initialDevices = new HashSet<Device>(context
					.getDevicesUnder(rootTopology));
		}

		progressForm = new Container2();
		progressForm.addImage(new Insets2(2));

		newDevices = new DeviceList();
		existingDevices = new DeviceList();
		notFoundDevices = new DeviceList();
		failedDevices = new DeviceList();
		newTable = createTable(newDevices);
		existingTable = createTable(existingDevices);
		notFoundTable = createTable(notFoundDevices);
		failedTable = createTable(failedDevices);
		// Starts as the enclosing device of the task's start node, the value onDiscoveryUpdate
		// compares subnet roots against.
		currentNodeId = context.findEnclosingDevice(
				(PlaceableNode) context.getNode(task.fromTopologyNodeId)).id;
		// A finished task shows its stored result ids. An unfinished one starts with empty new and
		// failed lists and a not-found list of devices under the start node.
		if (task.isFinished()) {
			updateLists(-1);
			newDevices.setNodes(toNodes(task.allNew));
			failedDevices.setNodes(toNodes(task.allFailed));

		} else {
			updateLists(task.fromTopologyNodeId);
			newDevices.setNodes(new ArrayList<Node>());
			failedDevices.setNodes(new ArrayList<Node>());
		}

		// Sorts before the tables are placed, so stored results already show active devices first
		// and then the newest.
		sortDevices(newDevices);
		sortDevices(existingDevices);
		sortDevices(notFoundDevices);
		sortDevices(failedDevices);

		GridBagProps newCell = progressForm.addWithResult(UIUtils.decorateList(newTable));
		newCell.newRow = true;
		GridBagProps newSizedCell = newCell.setOverridenWidth(230);
		newSizedCell.fill = 2;
		newSizedCell.ipadX = 2;
		GridBagProps existingCell = progressForm.addWithResult(UIUtils.decorateList(existingTable))
				.setOverridenWidth(230);
		existingCell.fill = 2;
		existingCell.ipadX = 2;
		GridBagProps notFoundCell = progressForm.addWithResult(UIUtils.decorateList(notFoundTable))
				.setOverridenWidth(230);
		notFoundCell.fill = 2;
		notFoundCell.ipadX = 2;
		GridBagProps failedCell = progressForm.addWithResult(UIUtils.decorateList(failedTable))
				.setOverridenWidth(230);
		failedCell.fill = 2;
		failedCell.ipadX = 2;

		// Titles the tables with their starting counts.
		duplicateNameMessage();

		ClipWidget clipPanel = new ClipWidget();
		clipPanel.addImage(new Insets2(0));
		GridBagProps clipCell = clipPanel.addWithResult(progressForm);
		clipCell.fill = 2;
		clipCell.ipadX = 3;

		tabContainer.addTab(clipPanel, "Progress");
		
		// New tasks open on the options tab (0), others on the progress tab (1).
		tabContainer.selectTab(task.isNew() ? 0 : 1);
		if (debugScan) {
			task.scan = false;
		}
	}

	@Override
	public final void addButtons(SegmentedButtonBar buttonRow) {
		if (task.isNew()) {
			Button2 runButton = new Button2("Run Discovery",
					new PrivilegeCheckListener(this));
			runButton.setStyle(1);
			buttonRow.add(runButton);
		}
	}

	/**
	 * Rewrites the first column title of each table with its list's current count, e.g. "Newly
	 * Found Devices (3)". Callers run it after every list change.
	 */
	private void duplicateNameMessage() {
		newTable.getColumn(0).title = "Newly Found Devices (" + newDevices.size3() + ")";
		existingTable.getColumn(0).title = "Found Existing Devices (" + existingDevices.size3()
				+ ")";
		notFoundTable.getColumn(0).title = "Not Found Existing Devices ("
				+ notFoundDevices.size3() + ")";
		failedTable.getColumn(0).title = "Failed to Connect via SSH  (" + failedDevices.size3()
				+ ")";
	}

	/**
	 * Builds a draggable table over one DeviceList; only the first column is a tree column, uses
	 * the status renderer and cannot be sorted.
	 */
	private TreeList createTable(DeviceList model) {
		TreeList treeList = new TreeList();
		treeList.setModel(model);
		TableColumn nameColumn = new TableColumn("nodeName", "Device", 450);
		nameColumn.sortable = false;
		nameColumn.tree = true;
		nameColumn.renderer = new DeviceStatusRenderer(this.context);
		treeList.addColumn(nameColumn);
		treeList.addColumn(new TableColumn("essid", "SSID", 100));
		treeList.addColumn(new TableColumn("ip", "IP", 100));
		treeList.addColumn(new TableColumn("hostname", "Device Name", 100));
		treeList.addColumn(new TableColumn("operation", "Current Operation", 200));
		treeList.setDragEnabled(true);
		return treeList;
	}

	/**
	 * Resolves ids to devices; null input gives an empty list, and ids the context does not know
	 * are dropped.
	 */
	private List<Node> toNodes(List<Integer> ids) {
		if (ids == null) {
			return new ArrayList<Node>();
		}

		List<Node> nodeList = new ArrayList<Node>();
		for (int nodeId : ids) {
			Device node = (Device) context
					.getNode(nodeId);
			if (node != null) {
				nodeList.add(node);
			}
		}
		return nodeList;
	}

	/**
	 * Fills the existing and not-found lists. For a finished task selectedId is ignored and the
	 * stored ids are used. Otherwise not-found holds each device under the enclosing device of
	 * selectedId whose hasAddedBy() is false, and existing starts empty.
	 */
	private void updateLists(int selectedId) {
		if (task.isFinished()) {
			List<Integer> allFound = task.allFound;
			List<Integer> allNotFound = task.allNotFound;
			if (allFound != null) {
				if (allNotFound != null) {
					// notFoundId is an Integer, so remove(Object) drops it by value, and it edits
					// the task's own allFound list. allFound [4, 7, 9] with allNotFound [7] leaves
					// existing as [4, 9].
					for (Integer notFoundId : allNotFound) {
						allFound.remove(notFoundId);
					}
				}
			} else {
				allFound = new ArrayList<Integer>();
			}
			existingDevices.setNodes(toNodes(allFound));
			notFoundDevices.setNodes(allNotFound != null ? toNodes(task.allNotFound)
					: new ArrayList<Node>());
			return;
		}

		List<Device> toplogyDevices = context
				.getDevicesUnder(context.findEnclosingDevice((PlaceableNode) context.getNode(selectedId)));
		List<Node> notFoundNodes = new ArrayList<Node>();
		for (Device node : toplogyDevices) {
			if (!node.hasAddedBy()) {
				notFoundNodes.add(node);
			}
		}
		notFoundDevices.setNodes(notFoundNodes);
		existingDevices.setNodes(new ArrayList<Node>());
	}

	@Override
	public final void setTask(TaskBase taskBase) {
		task = (DiscoverTask) taskBase;

		if (task.isNew() && task.getProgress() == 0) {
			MainController.getInstance().loadDiscoverSettings(task);
		}
	}

	@Override
	public final TaskBase getTask() {
		return task;
	}

	@Override
	public final boolean validate() {
		int scanType = scanTypeSelect.getSelectedInteger();
		if (scanType == 1) {
			Object ipRangesObject = CidrBlock
					.expandAddresses(ipRangesField.getText());
			// expandAddresses returns either an error message String, which is shown in a dialog,
			// or a List with one entry per address.
			if (ipRangesObject instanceof String) {
				Dialog.showMessageWithCallback(
						(String) ipRangesObject, "Error",
						DiscoverPanel.this, null);
				return false;
			} else {
				List ranges = (List) ipRangesObject;
				// Resets the counters the progress text uses: numToScan becomes the number of
				// expanded addresses.
				task.numScanned = 0;
				task.numToScan = ranges.size();
			}
		}
		return true;
	}

	/**
	 * Copies widget state into the task. IP-range scans start from the root, and fields for the
	 * other scan type are skipped when their widgets were never built.
	 */
	final void applyToTask() {
		task.resolveTopology = resolveCheck.isChecked();
		task.scanType = scanTypeSelect.getSelectedInteger();
		task.monitorDiscoveredDevices = monitorCheck.isChecked();
		if (scanTypeSelect.getSelectedInteger() == 0) {
			task.fromTopologyNodeId = topologyNodeId;
			if (descendCheck != null) {
				task.descendSubnets = descendCheck.isChecked();
			}
		} else {
			if (ipRangesField != null) {
				task.ipRanges = ipRangesField.getText();
			}
			task.fromTopologyNodeId = context
					.getRoot().id;
		}
	}

	@Override
	public final void applyChanges() {
		applyToTask();
		MainController.getInstance().saveDiscoverSettings(task);
		MainController.getInstance().scheduleUpdate();
		if (debugScan) {
			task.scan = false;
		}
	}
}

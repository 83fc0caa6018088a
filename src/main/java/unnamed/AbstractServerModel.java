/*
 * Client-side model of a device-management server tree, built on NodeTree. It keeps local indexes
 * over the loaded nodes and forwards most operations to the DeviceService held in serverHandle.
 * loadNodes rebuilds everything from a full node map: it fills devicesByMac and activeDevices and
 * finds the well-known group nodes by class, so it must run before the group getters and lookups
 * return anything useful. moveNodeToParent and applyNodeChange keep both device indexes in step
 * with later changes. Most tree walks lock on the model, and activeDevices is also its own lock.
 */
package unnamed;

import com.alvavia.ac.model.nodes.AutomationGroup;
import com.alvavia.ac.model.nodes.BackupGroup;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.DiagramPlaylistsFolder;
import com.alvavia.ac.model.nodes.FieldSetsGroup;
import com.alvavia.ac.model.nodes.FinishedTasksGroup;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.FirmwareGroup;
import com.alvavia.ac.model.nodes.GroupsNode;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.IgnoredDevicesGroup;
import com.alvavia.ac.model.nodes.MapPlaylistsFolder;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.RemovedDevicesGroup;
import com.alvavia.ac.model.nodes.RulesGroup;
import com.alvavia.ac.model.nodes.RunningTasksGroup;
import com.alvavia.ac.model.nodes.ScheduledTasksGroup;
import com.alvavia.ac.model.nodes.ServerGroup;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.TagsGroup;
import com.alvavia.ac.model.nodes.TasksGroup;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.nodes.UserRolesGroup;
import com.alvavia.ac.model.nodes.UsersGroup;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.ac.topology.Interface;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractServerModel extends NodeTree {

	/**
	 * Maps a MAC to its device. loadNodes enters every device that is not removed, ignored ones
	 * included, and applyNodeChange rekeys an entry when a device's MAC changes.
	 */
	public Map<String, Device> devicesByMac = new HashMap<String, Device>();
	/**
	 * Holds devices that are neither ignored nor removed. The list is also used as a lock object,
	 * so it must be assigned before loadNodes runs, and code here locks it or takes a copy before
	 * reading it.
	 */
	public List<Device> activeDevices;
	public IgnoredDevicesGroup ignoredDevicesGroup;
	public RemovedDevicesGroup removedDevicesGroup;
	public TopologyRoot topologyRoot;
	private  FieldSetsGroup fieldSetsGroup;
	public ServerSettings serverSettings = new ServerSettings();
	public TagsGroup tagsGroup;
	/**
	 * Remote service that most methods here forward to; shutdownHandle is the only method that
	 * checks it for null.
	 */
	public DeviceService serverHandle;
	
	// Sibling state groups and other refs
	private FirmwareGroup firmwareGroup;
	private BackupGroup backupGroup;
	private RulesGroup rulesGroup;
	public RunningTasksGroup runningTasksGroup;
	private ScheduledTasksGroup scheduledTasksGroup;
	private FinishedTasksGroup finishedTasksGroup;
	private TaskTemplatesGroup taskTemplatesGroup;
	private TasksGroup tasksGroup;
	
	private UsersGroup usersGroup;
	private UserRolesGroup userRolesGroup;
	private GroupsNode groupsNode;
	
	/**
	 * When true, saveNode sends a clone of the node to the server instead of the node itself.
	 */
	public boolean cloneOnAdd = false;
	
	protected int selectedId;
	
	protected User currentUser;
	/**
	 * Raw comparator that loadNodes uses to sort every child list under groupsNode.
	 */
	public Comparator comparator = new NodeNameCollator();
	/**
	 * Plain counter with a getter and setter; nothing in this class changes it.
	 */
	public int revision;
	
	public final void restoreState (byte[] data) { serverHandle.restoreState(data);}
	public final Map<String, TreeItem> decodeStats (byte[] data) { return serverHandle.decodeStats(data); }
	public final void requestConfigBackup (int backupId, boolean withRegdomains, boolean withBoardInfo) { serverHandle.requestConfigBackup(backupId, withRegdomains, withBoardInfo); }
	
	public final void reload() { serverHandle.reload(); }
	
	/**
	 * Reads a UI property of the current user and falls back to defaultValue when it is unset. The
	 * cast is unchecked, so a stored value of another type fails only where the caller assigns it.
	 * currentUser must be set first.
	 */
	public final <T> T getUserSettingOr (String name, T defaultValue) {
		Object setting = currentUser.getUiProperty(name);
		return (T) ((setting == null) ? defaultValue : setting);
	}
	
	public final void addNode (Node node) { serverHandle.addNode(node); }
	
	public final List<String> listNames () { return serverHandle.listNames(); }
	
	public final void setUserAttribute (User user,  String attribute, int value) { serverHandle.setUserAttribute(user, attribute, value); }
	
	public final void resetNodePositions (Node node, boolean resetEarth, boolean resetScene)  { serverHandle.resetNodePositions(node.id, resetEarth, resetScene); }
		
	/**
	 * Moves node under parent on the server.
	 */
	public final void moveNode (Node node, Node parent) {
		serverHandle.moveNode(node, parent.getId());
	}
	
	public final void insertNode (Node n,  int index) { serverHandle.insertNode(n, index); }
	
	public final void setItemName (int id, String name) { serverHandle.setItemName(id, name); }
	
	public final void saveNode (Node item) { serverHandle.saveNode(cloneOnAdd ? item.Clone(false) : item); }
	
	/**
	 * Returns the first direct child that is an UnplacedDevicesFolder, or null; deeper levels are
	 * not searched.
	 */
	public final synchronized UnplacedDevicesFolder findUnplacedFolder (PlaceableNode parent) {
		for (PlaceableNode child : parent.getPlaceableChildren()) {
			if (child instanceof UnplacedDevicesFolder) {
				return (UnplacedDevicesFolder) child;
			}
		}
		return null;
	}
	
	/**
	 * Gathers primary devices at or under parent without descending into a primary device.
	 * Non-primary devices are not added, but their children are searched. Example: group >
	 * secondary S > primary P > primary Q adds only P.
	 */
	public synchronized void collectDevices(PlaceableNode parent, List<Device> devices) {
		if (parent.isDevice()) {
			Device primary = (Device) parent;
			if (primary.isPrimary()) { devices.add (primary); return;
			}
		}
		for (PlaceableNode child : parent.getPlaceableChildren()) {
			collectDevices(child, devices);
		}
	}
	
	/**
	 * Lists parent itself when it is a device, then devices below it. Unlike collectDevices,
	 * non-primary devices are included too. The top node's children are always searched, but
	 * descent stops at each primary device below it.
	 */
	public final synchronized  List<Device> getDevicesUnder(PlaceableNode parent) {
		return collectDevicesExcept(parent, null);
	}
	
	private synchronized List<Device> collectDevicesExcept(PlaceableNode node, Device except) {
		List<Device> devicesUnder = new ArrayList<Device>();
		if (node.isDevice()) { devicesUnder.add((Device) node); }
		for (PlaceableNode child : node.getPlaceableChildren()) {
			appendDevicesExcept(child, devicesUnder, null);
		}
		return devicesUnder;
	}
	
	/**
	 * Adds node if it is a device other than except; a match is skipped together with its whole
	 * subtree. A primary device is added, but its children are not visited.
	 */
	private synchronized void appendDevicesExcept(PlaceableNode node, List<Device> devicesUnder, Device except) {
		if (node.isDevice()) {
			Device cast = (Device) node;
			if (cast == except) { return; }
			devicesUnder.add(cast); 
			if (cast.isPrimary()) {
				return; // don't check inside primary device
			}
		}
		
		for (PlaceableNode child : node.getPlaceableChildren()) {
			appendDevicesExcept(child, devicesUnder, except);
		}
	}
	
	/**
	 * Walks up from node, node included, to the first device or group root. The loop has no stop
	 * at the top of the tree, so node must lie under a device or a group root.
	 */
	public final synchronized PlaceableNode findGroupRoot(PlaceableNode node) {
		PlaceableNode leaf = node;
		while (!(leaf.isDevice() || leaf.isGroupRoot()) ) {
			leaf = (PlaceableNode) leaf.getParent();
		} 
		return leaf;
	}
	
	/**
	 * Returns the nearest primary device at or above node, skipping non-primary ones, or the
	 * TopologyRoot when the walk reaches it first. node must sit under a TopologyRoot.
	 */
	public final synchronized PlaceableNode findEnclosingDevice (PlaceableNode node) {
		Node leaf = node;
		while (!(leaf instanceof TopologyRoot)) {
			if (leaf instanceof Device) {
				Device cast = (Device) leaf;
				if (cast.isPrimary()) {
					return cast;
				}
			}
			leaf = leaf.getParent();
		}
		return (TopologyRoot) leaf;
	}
	
	/**
	 * Collects MACs, not node names, from the whole topology tree except the subtree rooted at
	 * parent. Devices for which isNotInUnplacedFolder is false are left out.
	 */
	public final synchronized  Set<String> getNamesUnder (PlaceableNode parent) {
		Set<String> set = new HashSet<String>();
		collectNames(topologyRoot, parent, set);
		return set;
	}
	
	private synchronized void collectNames(PlaceableNode node, PlaceableNode parent, Set<String> set) {
		// Because the walk starts at topologyRoot, reaching parent prunes its whole subtree,
		// parent included.
		if (node == parent) { return ; }
		if (node.isDevice()) {
			if ( ((Device) node).isNotInUnplacedFolder()) {
				set.add(((Device) node).getMac());
			}
		}
		// Each child from getChildren is cast to PlaceableNode, so a child of any other type
		// throws ClassCastException here.
		for (Object child : node.getChildren()) {
			collectNames((PlaceableNode) child, parent, set);
		}
	}
	
	/**
	 * Hands dispatchAll a TaskUpdateNotifier, which calls onTaskUpdated with this task on the
	 * listener it is given.
	 */
	public final void notifyTaskUpdated(TaskRecord task) {
		dispatchAll(new TaskUpdateNotifier (this, task)); 
	}	
		
	/**
	 * Keeps only DevicesGroup nodes whose inclusionType equals 2. The i-- after a removal makes
	 * the loop revisit the index that the next element shifted into. Example: with groups [a, b],
	 * neither equal to 2, removing a at i=0 sets i to -1, the loop steps back to 0 and checks b.
	 */
	public final synchronized List<DevicesGroup> getAutoAddGroups () {
		List<DevicesGroup> nodes = root.collectNodesByClass(DevicesGroup.class);
		for (int i=0; i < nodes.size(); i++) {
			DevicesGroup group = nodes.get(i);
			if (group.inclusionType != 2) { nodes.remove(i--); }
		}
		return  nodes;
	}
	
	public final boolean isEnabled(int tagId) {	return serverHandle.isEnabled(tagId); }
	
	public final void flushState() { serverHandle.flushState(); }
	
	public final DeviceRecord getEntry(int deviceId) { return serverHandle.getEntry(deviceId); }
	
	public final void removeItem(int deviceId) { serverHandle.removeItem(deviceId); }
	
	public final void activateItem(int deviceId) { serverHandle.activateItem(deviceId); }
	
	public final DeviceRecord fetchEntry(int deviceId) {
		return serverHandle.fetchEntry(deviceId);
	}
	
	public final void storeEntry (DeviceRecord entry) { serverHandle.storeEntry(entry); }
	
	public final void applyEntries (List<DevicePropertyView> entries, int groupId, boolean removeAfter) { serverHandle.applyEntries(entries, groupId, removeAfter); }
	
	/**
	 * Sends only the ids, in list order.
	 */
	public final void markDevices (List<Device> devices) { 
		List<Integer> ids = new ArrayList<Integer>();
		for (Device device : devices) { ids.add(device.id); }
		serverHandle.markDevices(ids);
	}
	
	/**
	 * Returns false and leaves the task unchanged when the server has no log for task.id.
	 * Otherwise the entries are deserialized into the task.
	 */
	public final boolean loadTaskLog (TaskBase task) {
		byte[] data = serverHandle.readTaskLog(task.id);
		if (data == null) { return false; }
		BinarySerializer deserializer = new BinarySerializer(data);
		task.loadLogEntries(deserializer);
		return true;
	}
	
	public final void saveTask (TaskBase task) { serverHandle.saveTask(task); }
	
	/**
	 * Registers a local listener and returns the same object, so the call can be used inside an
	 * expression.
	 */
	public final ControllerListener registerListener (ControllerListener listener) {
		super.addLocalListener (listener);
		return listener;
	}
	
	public final void submitNode (Node node) { serverHandle.submitNode(node.id); }
	
	public final byte[] getFirmwareBytes (Firmware firmware) { return serverHandle.getFirmwareBytes(firmware.id); }
	
	public final void submitTask (TaskBase task) { serverHandle.submitTask(task); }
	
	public final String buildReport (List<SequencedTask> tasks, String format) { return serverHandle.buildReport(tasks); }
	
	public final void syncDevice (Device device) { serverHandle.syncDevice(device); }
	
	public final void pushDevices (List<Device> devices, boolean update, String taskName) {
		List<Integer> devIds = new ArrayList<Integer>();
		for (Device dev : devices) { devIds.add(dev.id); }
		serverHandle.pushDevices(devIds, false, taskName);
	}
	
	public final int uploadFirmware (Firmware firmware, byte[] data) { return serverHandle.uploadFirmware(firmware, data); }
	
	/**
	 * Without a BackupGroup, which loadNodes resolves, the server is not asked and a fixed error
	 * key is returned instead.
	 */
	public final String getBackupStatus() { return (backupGroup != null) ? serverHandle.getBackupStatus() : "backups_not_supported_error"; }
	
	public final void cancelItem (int taskId) { serverHandle.cancelItem(taskId); }
	
	public final void removeIds (List<Integer> ids) { serverHandle.removeIds(ids); }
	
	/**
	 * Always throws in this class; a subclass may override it.
	 */
	public void requireServer (ControllerListener user) { throw new RuntimeException ("This method should only be called on the server side"); }
	
	public final void assignTaskUser (TaskBase task, User user) { serverHandle.assignTaskUser(task.id, user.name); }
	
	/**
	 * Returns null in this class; a subclass may override it.
	 */
	public DeviceEventListener getSessionContext() { return null; } 
	
	public final boolean canShowDevice (Device device, boolean allowIgnored, Set<String> visibleMACs) { return serverHandle.canShowDevice(device, visibleMACs); } 
	
	public final void sendDeviceList (List<Device> devices) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Device device : devices) { ids.add(device.id); }
		serverHandle.sendDeviceList(ids);
	}
	
	/**
	 * Rebuilds the links from each device's visible MACs to the device that owns that MAC as an
	 * interface. It works on a snapshot, so activeDevices is not held during the walk. Only active
	 * devices are indexed, and a device whose interface list is null is skipped in both passes.
	 * Example: if A has an interface with MAC X and B's visible MACs include X, B's entry for X
	 * ends up pointing at A. A MAC that no interface owns gets null.
	 */
	public final synchronized void refreshDeviceIndex() {
		List<Device> devices = copyDevices();
		// * iterate over all devices: extract interfaces, build MAC => device index -> mac, null
		Map<String, Device> index = new HashMap<String, Device>();
		for (Device device : devices) {
			List<Interface> interfaces = device.getInterfaces();
			if (interfaces == null) { continue; }
			for (Interface intf : interfaces) {
				// If two interfaces share a MAC, the device that comes later in the snapshot wins.
				index.put(intf.mac, device);
			}
			List macs = device.getVisibleMacs();
			if (macs == null) { continue; }
			for (Object entry : macs) { ((VisibleMac) entry).refDevice = null; }
		}
		// resolve references
		for (Device device : devices) {
			List<Interface> interfaces = device.getInterfaces();
			if (interfaces == null) { continue; }
			List macs = device.getVisibleMacs();
			if (macs == null) { continue; }
			for (Object entry : macs) {
				VisibleMac mac = (VisibleMac) entry;
				mac.refDevice = index.get(mac.mac);
			}
		}
	}
	
	public final ServerSettings getServerSettings() { return serverSettings; }
	
	public final void writeDeviceData (Device device, byte[] data) { serverHandle.writeDeviceData(device.id, data, -1); }
	
	public final void flushDevice (Device device) { serverHandle.flushDevice(device.id); }
	
	public final void sendSceneLayout (NodeLayout layout) {
		logDebug ("client:: sending SceneLayoutUpdated event...");
		serverHandle.sendSceneLayout(layout);
	}
	
	/**
	 * Scans every Tag under tagsGroup in turn and skips null names. Matching is exact and
	 * case-sensitive, the first hit wins, and null means no match.
	 */
	public final synchronized Tag findTagByName (String name) {
		List<Tag> tags = tagsGroup.collectNodesByClass(Tag.class);
		for (Tag tag : tags) {
			String tagName = tag.getNodeName();
			if (tagName == null) { continue; }
			if (tagName.equals(name)) { return tag; }
		}
		return null;
	}
	
	public final int saveTag(Tag tag) {return serverHandle.saveTag(tag); }
	
	public final void sendDeviceData (Device device, int specialMessage,  byte[] data, StateHolder stateHolder) { serverHandle.sendDeviceData(device.id, 10, data, stateHolder); }
	
	public final void sendDeviceFlag (Device device, int specialMessage) { serverHandle.sendDeviceFlag(device.id, 0); }
	
	public final void shutdownHandle() { if (serverHandle != null) { serverHandle.stop(); } }
	
	public final void sendMonitoredFields (Device device, List<MonitoredField> fields, String selection, boolean includeDisabled) { serverHandle.sendMonitoredFields (device.id, fields, selection, true); }
	
	public final void setDeviceOnline (Device device, String ip, boolean online) {
		serverHandle.setDeviceOnline(device.id, true, ip, true);
		device.status = HardwareItem.STATUS_DISCOVERED; // force status update
	}
	
	public final void sendEvent (int eventType, int param1, int param2, String param3) { serverHandle.sendEvent(eventType, param1, param2, null); }
	
	public final ConfigurationBackup getBackup (int nodeId) { return serverHandle.getBackup(nodeId); }
	
	/**
	 * Unlike getDeviceByMac, a missing id throws RuntimeException instead of returning null. An id
	 * that belongs to a non-device node fails the cast with ClassCastException.
	 */
	public final synchronized Device getDeviceById (int id) {
		Device device = (Device) nodesById.get(id);
		if (device == null) { throw new RuntimeException ("device for id=" + id + " not found on the server!"); }
		return device;
	}
	
	public final synchronized List<User> getUsers() { return usersGroup.collectNodesByClass(User.class); }
	
	public final void removeUser (User user) { serverHandle.removeUser(user.name); }
	
	/**
	 * Returns the first user whose name matches exactly, or null.
	 */
	public final synchronized User findUserByName (String name) {
		for (User user : usersGroup.<User>collectNodesByClass(User.class)) {
			if (user.name.equals(name)) { return user; }
		}
		return null;
	}
	
	/**
	 * Post-order walk. A node's indicator reflects only whether any node below it is active, while
	 * the value returned to its parent also counts the node's own alerts. Example: a device with
	 * alerts but quiet children gets its indicator off, yet turns its parent's indicator on.
	 */
	private boolean updateVisibility (PlaceableNode parent) {
		boolean hasActive = false;
		for (PlaceableNode child : parent.getPlaceableChildren()) {
			// Every child is visited even after an active one is found, so each indicator in the
			// subtree gets set; short-circuiting this call would leave the rest unset.
			boolean childActive = updateVisibility(child);
			hasActive =  hasActive || childActive;
		}
		parent.setIndicatorOn(hasActive);
		Device device;
		if (parent.isDevice() && ((device = (Device) parent).hasAlerts())) { hasActive = true; }
		return hasActive;
	}
	
	public final String getItemName (int id) { return serverHandle.getItemName(id); }
	
	public final void setItemLabel (int id, String label) { serverHandle.setItemLabel(id, label); }
	
	// update topology indicators
	public final void refreshTopology () {
		// Runs updateVisibility on each top-level node and lights the root's indicator when any of
		// them reports activity, including a top-level device with alerts.
		boolean hasActive = false;
		for (PlaceableNode node : topologyRoot.getPlaceableChildren()) {
			boolean active = updateVisibility(node);
			hasActive = hasActive || active; 
		}
		topologyRoot.setIndicatorOn(hasActive);
	}
	
	@Override
	public final void loadNodes (Map<Integer, Node> nodeMap) {
		// The base tree is loaded first, so the indexes built below refer to the new node objects.
		super.loadNodes(nodeMap);
		// Both indexes are emptied first, so devices missing from nodeMap drop out of them.
		devicesByMac.clear(); 
		synchronized (activeDevices) { activeDevices.clear(); }
		for (Iterator iter = nodeMap.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iter.next();
			Node node = (Node) entry.getValue();
			if (node.isDevice()) {
				Device device = (Device) node;
				String mac = device.getMac();
				// Removed devices go into neither index; ignored ones stay findable by MAC but are
				// not active.
				if (!device.isRemoved()) {
					devicesByMac.put(mac, device);
					if (!device.isIgnored()) { activeDevices.add(device); } 
				}
				device.currUser = currentUser;
				// update status for new devices
				if (device.isOnlineOrOfflineStatus()) {
					device.saveLastSeenStatus(); // reset status for resynced object
					device.updateHeartbeatInterval();
					if (device.monitoredFields != null) {
						device.createMonitoredValues(); // the values its heartbeats fill in
						device.registerMonitoredProps();
					}
				} else {
					if (device.isIgnored() || device.isRemoved()) {
						device.clearVisibleChildren();
					}
				}
				
			} else if (node instanceof HardwareItem) {
				HardwareItem item = (HardwareItem) node;
				item.currUser = currentUser;
			}
		}
		// From here on, the well-known group nodes are found by class. groupsNode, serverGroup,
		// automationGroup and tasksGroup are used without a null check, so a node map missing any
		// of them throws NullPointerException.
		topologyRoot = (TopologyRoot) findChild(TopologyRoot.class);
		groupsNode = (GroupsNode) findChild(GroupsNode.class);
		// The whole groups subtree is sorted with comparator right after loading.
		this.sortChildren(groupsNode, comparator);
		firmwareGroup = (FirmwareGroup) findChild(FirmwareGroup.class);
		backupGroup = (BackupGroup) findChild(BackupGroup.class);
		tasksGroup = (TasksGroup) findChild(TasksGroup.class);	
		// * Server group children
		ServerGroup serverGroup = (ServerGroup) findChild(ServerGroup.class);
		this.serverSettings  = (ServerSettings) serverGroup.findNodeByClass(ServerSettings.class);
		usersGroup = (UsersGroup) serverGroup.findNodeByClass(UsersGroup.class);
		userRolesGroup = (UserRolesGroup) serverGroup.findNodeByClass(UserRolesGroup.class);
		fieldSetsGroup = (FieldSetsGroup) serverGroup.findNodeByClass(FieldSetsGroup.class);
		if (fieldSetsGroup == null) { fieldSetsGroup = (FieldSetsGroup) findChild(FieldSetsGroup.class); } // fall back to the root folder
		ignoredDevicesGroup = (IgnoredDevicesGroup) groupsNode.findNodeByClass(IgnoredDevicesGroup.class);
		removedDevicesGroup = (RemovedDevicesGroup) serverGroup.findNodeByClass(RemovedDevicesGroup.class);
		// * Automation group children
		AutomationGroup automationGroup = (AutomationGroup) findChild(AutomationGroup.class);
		rulesGroup = (RulesGroup) automationGroup.findNodeByClass(RulesGroup.class);
		taskTemplatesGroup = (TaskTemplatesGroup) automationGroup.findNodeByClass(TaskTemplatesGroup.class); 
		
		tagsGroup = (TagsGroup) findChild(TagsGroup.class);
		// Tags are searched for at the root first and then under the server group, the opposite
		// order from field sets.
		if (tagsGroup == null) { tagsGroup = (TagsGroup) serverGroup.findNodeByClass(TagsGroup.class); }
		scheduledTasksGroup = (ScheduledTasksGroup) tasksGroup.findNodeByClass(ScheduledTasksGroup.class);
		runningTasksGroup = (RunningTasksGroup) tasksGroup.findNodeByClass(RunningTasksGroup.class);
		finishedTasksGroup =  (FinishedTasksGroup) tasksGroup.findNodeByClass(FinishedTasksGroup.class);
		serverGroup.findNodeByClass(DiagramPlaylistsFolder.class);
		serverGroup.findNodeByClass(MapPlaylistsFolder.class);
		
		// Runs after every device is indexed and resets the last-seen status of each active device
		// while holding the list's lock.
		synchronized (activeDevices) {
			for (Device device : this.activeDevices) { device.saveLastSeenStatus(); }
		}
	}
	
	/**
	 * The copy is taken under the list's lock, so callers can iterate it while other threads add
	 * or remove devices.
	 */
	public final List<Device> copyDevices() { synchronized (activeDevices) { return new ArrayList<Device>(activeDevices);  }}
		
	/**
	 * Collects the MACs of the direct children of ignoredDevicesGroup while holding that group as
	 * a lock; each child is cast to Device.
	 */
	public final Set<String> getIgnoredNames() {
		Set<String> set = new HashSet<String>();
		synchronized (ignoredDevicesGroup) {
			for (Object child : ignoredDevicesGroup.getChildren()) {
				Device device = (Device) child;
				set.add(device.getMac());
			}
		}
		return set;
	}
	
	public final void dispatchEvent (TreeListener listener) { serverHandle.dispatchEvent(listener); }
		
	public final void deleteIds (List<Integer> ids) { serverHandle.deleteIds(ids); }
	
	/**
	 * A device counts when its permissionBits are nonzero. The list is filled under the lock on
	 * activeDevices and returned as a new list.
	 */
	public final List<Device> getAdoptedDevices() {
		List<Device> adoptedDevices = new ArrayList<Device>();
		synchronized (activeDevices) {
			for (Device device : activeDevices) {
				if (device.permissionBits != 0) {
					adoptedDevices.add(device);
				}
			}
		}
		return adoptedDevices;
	}
	
	/**
	 * Requires loadNodes to have resolved fieldSetsGroup, either from the server group or from the
	 * root.
	 */
	public final List<FieldSet> getFieldSets() { return fieldSetsGroup.collectNodesByClass(FieldSet.class); }
	
	public final synchronized TaggedField getTaggedField(MetaField field, String intfName) { return getOrCreateTaggedField(field.kind, intfName); }
	
	/**
	 * Looks the field up by kind and interface name. On a miss, it gets a new id from the server,
	 * builds the field, runs applyMetaField and registers it. Lookup, allocation and registration
	 * run under the model's lock, so concurrent callers on this model do them one at a time.
	 */
	public final synchronized TaggedField getOrCreateTaggedField(int kind, String interfaceName) {
		TaggedField field = TaggedFieldRegistry.findField(kind, interfaceName);
		if (field == null) {
			int id = serverHandle.allocateFieldId(kind, interfaceName); // get new id for field
			field = new TaggedField(); // create new
			field.kind = kind;
			field.interfaceName = interfaceName;
			field.id = id;
			field.applyMetaField();
			TaggedFieldRegistry.register(field);
		}
		return field;
	}
	
	public final void applySimParams (Device device, SimParams params) { serverHandle.applySimParams(device.id, params); }
	
	public final synchronized List<Firmware> getFirmwareList() { return firmwareGroup.collectNodesByClass(Firmware.class); }

	/**
	 * Ids come from the server, not from the local tree.
	 */
	@Override
	public int nextId() { return serverHandle.nextId(); }
	
	/**
	 * Before the base move, records whether the device sat in the ignored or removed group, since
	 * its parent changes afterwards. After the move, a device leaving those groups whose status is
	 * neither ignored nor removed goes back into both indexes. A device that is now ignored or
	 * removed leaves activeDevices, and leaves devicesByMac only if removed, matching loadNodes.
	 */
	@Override
	public final Node moveNodeToParent (Node node, int parentId, boolean before, boolean after) { 
		// fix collection for quick lookup
		boolean visible = true;
		if (node instanceof Device ) {
			Device device = (Device) node; 
			if (device.getParent() == ignoredDevicesGroup || device.getParent() == removedDevicesGroup) { visible = false; }
		}
		Node node2 =  super.moveNodeToParent(node,  parentId, before, after);
		if (node2 instanceof Device) {
			Device device = (Device) node;
			if (visible == false && ((device.status != HardwareItem.STATUS_IGNORED && device.status != HardwareItem.STATUS_REMOVED) ? true : false)) {
				synchronized (activeDevices) {
					boolean has = false;
					// Compares by id rather than by object, so a device already listed, even as
					// another instance, is not added twice.
					for (Device dev : activeDevices) {
						if (dev.id == device.id) { has = true; break; }
					}
					if (!has) { activeDevices.add(device); }
					devicesByMac.put(device.getMac(), device);
				}
			} else if (device.isIgnoredOrRemoved()) {
				synchronized (activeDevices) {
					if (device.isRemoved()) { devicesByMac.remove(device.getMac()); }
					activeDevices.remove(device);
					device.clearVisibleChildren();
				}
			}
		}
		return node2;
	}
	
	@Override
	public final  Node applyNodeChange(Node node, boolean add, boolean rem, int nodeId, boolean isServer )
	{
		// preupdate information to remove device from old location in devicesByMac hashmap
		String oldMac = null;
		// Updates and removals look up the stored device before the base change, so the MAC key it
		// had can be dropped afterwards; oldMac is preferred when set. An id not in the tree
		// throws from getDeviceById.
		if (!add && node.isDevice()) {
			 Device old = getDeviceById(node.id);  // old copy of this device preupdate
			 oldMac = (old.oldMac != null) ? old.oldMac : old.getMac();
		}

		Node node2 = super.applyNodeChange(node, add, rem, nodeId, isServer);
		if (node2.isDevice()) {
			synchronized (this) {
				Device device = (Device) node2;
				if (add) {
					devicesByMac.put(device.getMac(), device);
					device.setLastSeenStatus(0);
					device.currUser = currentUser;
					synchronized (this.activeDevices) { activeDevices.add(device);  }
				} else if (rem) {
					logDebug ("\n==== REMOVING_DEVICE " + device.id + " name " + device.getNodeName() + " ===");
					synchronized (this.activeDevices) { activeDevices.remove(device); } 
					devicesByMac.remove(oldMac);
				} else {
					// Example: a device stored under MAC A that now reports B has key A removed
					// and B added, so lookups by the old MAC stop finding it.
					devicesByMac.remove(oldMac);
					devicesByMac.put(device.getMac(), device);
				}
				// a device monitored after the nodes were loaded gets the values its heartbeats fill in, as loadNodes gives them
				if (!rem && device.isOnlineOrOfflineStatus() && device.monitoredFields != null && device.monitoredValues == null) {
					device.createMonitoredValues();
					device.registerMonitoredProps();
				}
				
			}
		}
		return node2;
	}
	
	public final ConfigBundle buildConfigBundle (List<Integer> devices, List<Integer> nodes, List<String> macs) {
		return serverHandle.buildConfigBundle (devices, nodes, macs);
	}
	
	public final String sendTestEmail (ServerSettings settings, String sender, String recipients ) {
		return serverHandle.sendTestEmail(settings, sender, recipients);
	}
	
	public final boolean checkDeviceIds(List<Integer> ids) {
		return serverHandle.checkDeviceIds(ids);
	}
	
	public final void syncAll () { serverHandle.syncAll(); }
	
	/**
	 * Returns where childNode is, or would be inserted, among parent's children, which must
	 * already be sorted by childComparator; returns -1 for null or empty children. On a miss,
	 * binarySearch gives -(insertion point) - 1, so -4 becomes |-4 + 1| = 3.
	 */
	public static int indexOfChild(Node childNode, Node parent, Comparator childComparator) {
		List<Node> children;
		int index = -1;
		if ((children = parent.getChildren()) != null && children.size() > 0) {
			index = Collections.binarySearch(children, childNode, childComparator);
			if (index < 0) index = Math.abs(index + 1);
		}
		return index;
	}
	
	/**
	 * Every non-empty child list is recursed into and sorted, so the whole subtree ends up sorted.
	 */
	private void sortChildren(Node node, Comparator<Node> childComparator) {
		List<Node> children;
		if ((children = node.getChildren()) != null && children.size() > 0) {
			for (Node child : children) {
				sortChildren(child, childComparator);
			}
			// Sorts the list returned by getChildren in place, so the node's own child order
			// changes.
			Collections.sort(children, childComparator);
		}
	}
	
	public final IgnoredDevicesGroup getIgnoredDevicesGroup() {
		return ignoredDevicesGroup;
	}
	public final RemovedDevicesGroup getRemovedDevicesGroup() { return removedDevicesGroup; }
	public final TopologyRoot getTopologyRoot() {
		return topologyRoot;
	}
	public final FirmwareGroup getFirmwareGroup() {
		return firmwareGroup;
	}
	public final BackupGroup getBackupGroup() {
		return backupGroup;
	}

	public final FieldSetsGroup getFieldSetsGroup() {
		return fieldSetsGroup;
	}
	/**
	 * Returns null for an unknown MAC. Given how the index is filled, ignored devices are found
	 * and removed ones are not.
	 */
	public final synchronized Device getDeviceByMac(String mac) {
		return devicesByMac.get(mac);
	}
	
	public final TasksGroup getTasksGroup() { return tasksGroup; }
	
	public final int getSelectedId() { return selectedId; }
	public final void setSelectedId(int selectedId) { this.selectedId = selectedId; }
		
	public final RunningTasksGroup getRunningTasksGroup() { return runningTasksGroup; }
	public final ScheduledTasksGroup getScheduledTasksGroup() { return scheduledTasksGroup; }
	public final FinishedTasksGroup getFinishedTasksGroup() { return finishedTasksGroup; }
		
	public final TagsGroup getTagsGroup() { return tagsGroup; }

	public final UsersGroup getUsersGroup() {	return usersGroup; }
	public final UserRolesGroup getUserRolesGroup() {	return userRolesGroup; }
	
	public final RulesGroup getRulesGroup() { return rulesGroup; }
	
	public final User getCurrentUser() {return currentUser;}
	public final void setCurrentUser(User currentUser) {this.currentUser = currentUser;}
	
	public final TaskTemplatesGroup getTaskTemplatesGroup() { return taskTemplatesGroup; }
	/**
	 * Returns the shared list itself, not a copy; other methods here lock on it before reading or
	 * changing it.
	 */
	public final List<Device> getOnlineDevices() { return activeDevices; }
	
	public final GroupsNode getGroupsNode() { return groupsNode; }
	
	public final int getRevision() { return revision; }
	public final void setRevision(int revision) { this.revision = revision;}
	
	@Override
	public void logDebug (String line) { Loggers2.serverLog.debug (line); }
	@Override
	public void logError (String line, Throwable error) { Loggers2.serverLog.error(line, error); }
	
	public DeviceService getServerHandle() { return serverHandle; }
}

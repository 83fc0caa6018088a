package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.lib.tree.Node;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.rest.RestAPIHttpModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import sun.misc.Signal;

/**
 * Server side of the DeviceService: loads the settings, opens storage, hosts the HTTP modules and
 * keeps the RPC client sessions.
 */
public final class AirControlServer2 implements DeviceService, DeviceEventListener {
	final AirControlServer serverContext;
	DeviceRecordStore deviceRegistry;
	final Map<RpcRequestHandler2, User> sessionUsers = new HashMap<RpcRequestHandler2, User>();
	List<String> bindToIps = new ArrayList<String>();
	BindConfig bindConfig;
	HttpService httpServer;
	private UserAccountStore userStore;
	private final DeviceRecordBuffer heartbeats = new DeviceRecordBuffer();
	private final ThreadLocal<User> currentUser = new ThreadLocal<User>();

	AirControlServer2(AirControlServer server) {
		serverContext = server;
	}

	// "ac.<field>=<value>" entries of the setup file override the server settings
	final void applyPropertyOverrides(Properties props) {
		ServerSettings settings = serverContext.serverSettings;
		for (String key : props.stringPropertyNames()) {
			if (!key.startsWith("ac.")) {
				continue;
			}
			try {
				java.lang.reflect.Field f = ServerSettings.class.getField(key.substring(3));
				String value = props.getProperty(key);
				f.set(settings, f.getType() == int.class ? (Object) Integer.valueOf(value)
						: f.getType() == boolean.class ? (Object) Boolean.valueOf(value) : value);
			} catch (Exception e) {
				Loggers2.serverLog.warn("ignoring setup property " + key, e);
			}
		}
	}

	final void start() {
		new Thread(new ServerStartTask(this), "Server start").start();
	}

	static void startServer(AirControlServer2 c) {
		AirControlServer server = c.serverContext;
		try {
			ServerSettings settings = server.serverSettings;
			settings.loadFromPropertiesFile();
			ServerSetupFile setupFile = new ServerSetupFile();
			setupFile.load();
			c.applyPropertyOverrides(setupFile.settings);
			if (AirControlServer.cachedVersion != null) {
				settings.serverPort = settings.managementPort = AirControlServer.cachedVersion;
			}
			server.storage = server.createStorageFactory().createDataStore(server);
			server.storage.start();
			c.deviceRegistry = new DeviceRecordStore(server);
			c.userStore = new UserAccountStore(server);
			server.secureSession = c.userStore;

			c.httpServer = new HttpService(server);
			c.httpServer.add(new HeartbeatServlet(server, c));
			RpcClientListener.registerClientReference(c, "ac");
			c.httpServer.add(new RpcClientListener(c.userStore));
			c.httpServer.add(new RestAPIHttpModule());
			c.bindToIps = resolveBindAddresses(c, settings.bindToToIps);
			c.bindConfig = new BindConfig(c.bindToIps, settings.serverPort == settings.managementPort
					? new int[] { settings.serverPort } : new int[] { settings.serverPort, settings.managementPort });
			c.httpServer.start(c.bindConfig);

			startDaemon(new IdleClientReaper(c), "Idle client reaper");
			startDaemon(new NetworkChangeWatcher(c), "Network change watcher");
			Signal.handle(new Signal("TERM"), new TerminateSignalHandler(c));
			Signal.handle(new Signal("INT"), new InterruptSignalHandler(c));
			Loggers2.serverLog.info("airControl server started on port " + settings.serverPort);
		} catch (Throwable e) {
			Loggers2.serverLog.error("Failed to start server ", e);
			System.exit(1);
		}
	}

	private static void startDaemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	// the configured addresses, or all local ones when none is configured
	static List<String> resolveBindAddresses(AirControlServer2 c, List<String> configured) {
		return configured == null || configured.isEmpty() ? SharedUtils.getLocalIpAddresses()
				: new ArrayList<String>(configured);
	}

	final void updateServerIps(List<String> ips) {
		bindToIps = ips != null ? ips : bindConfig.names;
	}

	final List<String> getBindToIps() {
		return bindToIps;
	}

	final void handleSignal(String name) {
		Loggers2.serverLog.info("received signal " + name + ", shutting down");
		System.exit(0);
	}

	@Override
	public final void stop() {
		if (httpServer != null) {
			httpServer.stop();
			httpServer = null;
		}
		synchronized (sessionUsers) {
			for (RpcRequestHandler2 h : sessionUsers.keySet()) {
				h.close();
			}
			sessionUsers.clear();
		}
		if (serverContext.storage != null) {
			serverContext.storage.stop();
			serverContext.storage = null;
		}
	}

	final User getCurrentUser() {
		User user = currentUser.get();
		if (user == null) {
			Object handler = SharedUtils.getContext();
			synchronized (sessionUsers) {
				user = sessionUsers.get(handler);
			}
		}
		return user;
	}

	public final void setCurrentUser(User user) {
		currentUser.set(user);
	}

	// checks the password and binds the user to the calling RPC session; 0 when refused
	@Override
	public final int login(String username, String password) {
		User user = serverContext.findUserByName(username);
		if (user == null || !userStore.checkPassword(username, password)) {
			userStore.setServerVersion(username);
			return 0;
		}
		userStore.resetFailedLogins(username);
		user.numSessions++;
		user.loggedIn = true;
		Object handler = SharedUtils.getContext();
		if (handler instanceof RpcRequestHandler2) {
			synchronized (sessionUsers) {
				sessionUsers.put((RpcRequestHandler2) handler, user);
			}
		}
		return user.id;
	}

	public final void connect() {
		serverContext.dispatchRemote(new ServerReportUtil(this));
	}

	public final void disconnect() {
		Object handler = SharedUtils.getContext();
		User user;
		synchronized (sessionUsers) {
			user = sessionUsers.remove(handler);
		}
		if (user != null) {
			serverContext.logoutUser(user);
		}
	}

	public final void addNode(Node node) {
		serverContext.addNodeAt(node, -1);
	}

	public final void insertNode(Node node, int index) {
		serverContext.addNodeAt(node, index);
	}

	// dir is the id of the new parent
	public final void moveNode(Node node, int dir) {
		serverContext.moveNodeToParent(node, dir, true, true);
	}

	public final int uploadFirmware(Firmware firmware, byte[] data) {
		firmware.id = serverContext.nextId();
		serverContext.storage.getFileStore().writeFile(String.valueOf(firmware.id), data);
		serverContext.addNodeAt(firmware, -1);
		return firmware.id;
	}

	public final void removeItem(int deviceId) {
		Node node = serverContext.getNode(deviceId);
		if (node != null) {
			serverContext.removeNodeRemote(node);
		}
	}

	public final void saveNode(Node node) {
		serverContext.updateNodeAndGet(node);
	}

	public final void markDevices(List<Integer> ids) {
		new DeviceReconnectTask(this, ids, false, "repair").run();
	}

	public final byte[] readTaskLog(int deviceId) {
		java.io.File f = new java.io.File(AirControlServer.TASK_LOG_DIR, String.valueOf(deviceId));
		return f.exists() ? SharedUtils.readFile(f) : null;
	}

	public final void submitTask(TaskBase task) {
		task.setStartedByUser(getCurrentUser());
		serverContext.addNodeAt(task, -1);
		if (task.autoStartsUponCreation()) {
			new Thread(new TaskCompletionReporter(this, task), "Task " + task.id).start();
		}
	}

	public final String buildReport(List<SequencedTask> tasks) {
		new Thread(new TaskRunner2(this, tasks), "Task sequence").start();
		return null;
	}

	public final void setItemName(int deviceId, String newName) {
		Node node = serverContext.getNode(deviceId);
		if (node instanceof User) {
			userStore.renameUser(((User) node).name, newName);
		}
	}

	public final void restoreState(byte[] data) {
		serverContext.storage.getFileStore().writeFile("restore", data);
	}

	public final Map<String, TreeItem> decodeStats(byte[] blob) {
		throw new UnsupportedOperationException();
	}

	public final void removeUser(String name) {
		User user = serverContext.findUserByName(name);
		if (user != null) {
			serverContext.logoutUser(user);
		}
	}

	public final StatsData login(ControllerListener listener, String first, String second, long timestamp) {
		if (login(first, second) == 0) {
			return null;
		}
		addController(listener);
		return null;
	}

	public final int sendMonitoredFields(int deviceId, List<MonitoredField> settings, String node, boolean includeEnum) {
		Device device = serverContext.getDeviceById(deviceId);
		device.monitoredFields = settings;
		serverContext.updateNodeAndGet(device);
		return settings.size();
	}

	public final void setDeviceOnline(int deviceId, boolean enabled, String flagName, boolean includeEnum) {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(deviceId);
		new Thread(new DeviceReconnectTask(this, ids, true, flagName), "Device reconnect").start();
	}

	public final void sendEvent(int deviceId, int start, int end, String tzName) {
	}

	public final void applySimParams(int deviceId, SimParams params) {
	}

	public final ConfigurationBackup getBackup(int deviceId) {
		return serverContext.storage.getBackupStore().getById(deviceId);
	}

	public final int saveTag(Tag tag) {
		tag.id = serverContext.nextId();
		serverContext.addNodeAt(tag, -1);
		return tag.id;
	}

	public final void updateDeviceFlags(int deviceId, boolean readPerm, boolean writePerm) {
	}

	public final byte[] getFirmwareBytes(int deviceId) {
		return serverContext.storage.getFileStore().readFile(String.valueOf(deviceId));
	}

	public final boolean isEnabled(int deviceId) {
		return serverContext.hasNode(deviceId);
	}

	public final void flushState() {
		serverContext.storage.reset();
	}

	public final void saveTask(TaskBase task) {
		serverContext.updateNodeAndGet(task);
	}

	final void scheduleTask(TaskBase task, int index) {
		serverContext.addNodeAt(task, index);
		executeTask(this, task);
	}

	static void executeTask(AirControlServer2 c, TaskBase task) {
		task.setExecutionThread(Thread.currentThread());
		try {
			task.execute();
		} catch (Throwable e) {
			Loggers2.serverLog.error("Task " + task + " failed", e);
		}
	}

	public final void writeDeviceData(int deviceId, byte[] id, int index) {
	}

	public final int allocateFieldId(int level, String name) {
		return serverContext.nextId();
	}

	public final void assignTaskUser(int deviceId, String groupName) {
		TaskBase task = serverContext.getNode(deviceId);
		task.setStartedByUser(serverContext.findUserByName(groupName));
		serverContext.updateNodeAndGet(task);
	}

	public final void submitNode(int deviceId) {
		Node node = serverContext.getNode(deviceId);
		if (node instanceof TaskBase) {
			new Thread(new TaskCompletionReporter(this, (TaskBase) node), "Task " + deviceId).start();
		}
	}

	public final void sendDeviceData(int deviceId, int offset, byte[] data, StateHolder holder) {
	}

	public final void sendDeviceFlag(int deviceId, int newPosition) {
	}

	public final DeviceRecord getEntry(int deviceId) {
		return deviceRegistry.getRecord(deviceId);
	}

	public final void activateItem(int id) {
		deviceRegistry.clearCredentials(id);
	}

	public final DeviceRecord fetchEntry(int id) {
		return deviceRegistry.getOrCreateRecord(id);
	}

	public final void storeEntry(DeviceRecord data) {
		deviceRegistry.saveRecord(data);
	}

	public final void applyEntries(List<DevicePropertyView> schemas, int deviceId, boolean useDefaults) {
	}

	public final void flushDevice(int deviceId) {
		deviceRegistry.clearCachedKeys(deviceId);
	}

	public final void removeIds(List<Integer> ids) {
		for (Integer id : ids) {
			removeItem(id);
		}
	}

	public final void dispatchEvent(TreeListener listener) {
		new Thread(new NodeEventTask(this, listener), "Node event").start();
	}

	public final int nextId() {
		return serverContext.nextId();
	}

	public final void pushDevices(List<Integer> devIds, boolean ascending, String groupName) {
		new Thread(new DeviceReconnectTask(this, devIds, ascending, groupName), "Device reconnect").start();
	}

	public final void sendDeviceList(List<Integer> ids) {
		new Thread(new DeviceReconnectTask(this, ids, true, "request"), "Device reconnect").start();
	}

	public final void setUserAttribute(User user, String targetName, int level) {
		serverContext.updateNodeAndGet(user);
	}

	public final void updateNodeFlags(int deviceId, boolean enabled, boolean flag) {
	}

	public final ConfigBundle buildConfigBundle(List<Integer> includeIds, List<Integer> excludeIds, List<String> tags) {
		throw new UnsupportedOperationException();
	}

	public final void syncAll() {
		new Thread(new ControllerTask(this), "Sync").start();
	}

	static void runControllerTask(AirControlServer2 c) {
		c.serverContext.storage.reset();
	}

	final void ignoreDevices(List<Device> devices) {
		int groupId = serverContext.getIgnoredDevicesGroup().id;
		for (Device d : devices) {
			serverContext.moveNodeToParent(d, groupId, true, true);
		}
	}

	public final String formatSettings(ServerSettings data, String name, String value) {
		return null;
	}

	public final boolean checkDeviceIds(List<Integer> ids) {
		for (Integer id : ids) {
			if (!serverContext.hasNode(id)) {
				return false;
			}
		}
		return true;
	}

	public final void reload() {
		deviceRegistry.reload();
	}

	public final List<DiagnosticEntry> getDiagnosticEntries() {
		return new ArrayList<DiagnosticEntry>();
	}

	public final void deleteIds(List<Integer> ids) {
		removeIds(ids);
	}

	public final String getBackupStatus() {
		return null;
	}

	public final void cancelItem(int deviceId) {
		TaskBase task = serverContext.getNode(deviceId);
		if (task != null) {
			User user = getCurrentUser();
			task.doCancel(serverContext, user == null ? null : user.getNodeName());
		}
	}

	public final void deleteAlerts(List<Integer> ids) {
	}

	public final void sendSceneLayout(NodeLayout layout) {
	}

	public final List<String> listNames() {
		return getBindToIps();
	}

	public final void addController(ControllerListener listener) {
		serverContext.addRemoteListener(listener);
	}

	public final String getItemName(int index) {
		Node node = serverContext.getNode(index);
		return node == null ? null : node.getNodeName();
	}

	public final void setItemLabel(int index, String name) {
		setItemName(index, name);
	}

	public final void syncDevice(Device device) {
		serverContext.updateNodeAndGet(device);
	}

	public final boolean canShowDevice(Device device, Set<String> set) {
		return set == null || set.contains(device.getMac());
	}

	public final TaskBase repeatTask(int taskId) {
		TaskBase task = serverContext.getNode(taskId);
		TaskBase copy = (TaskBase) task.Clone(false);
		copy.id = serverContext.nextId();
		submitTask(copy);
		return copy;
	}

	public final void onDeviceAdded(Device device) {
		serverContext.addNodeAt(device, -1);
	}

	public final void onDeviceRemoved(Device device) {
		serverContext.removeNodeRemote(device);
	}

	public final DeviceRecordBuffer getViewModel() {
		return heartbeats;
	}
}

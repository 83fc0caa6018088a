package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Backup;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.rest.RestAPIHttpModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import sun.misc.Signal;

/**
 * Server side of the DeviceService: loads the settings, opens storage, hosts the HTTP modules and
 * keeps the RPC client sessions.
 */
public final class AirControlServer2 implements DeviceService, DeviceEventListener {
	final AirControlServer serverContext;
	DeviceRecordStore deviceRegistry;
	final Map<RpcRequestHandler2, User> sessionUsers = new HashMap<RpcRequestHandler2, User>();
	final Map<Object, ControllerListener> sessionListeners = new HashMap<Object, ControllerListener>();
	List<String> bindToIps = new ArrayList<String>();
	BindConfig bindConfig;
	HttpService httpServer;
	private UserAccountStore userStore;
	private final DeviceRecordBuffer heartbeats = new DeviceRecordBuffer();
	private final ThreadLocal<User> currentUser = new ThreadLocal<User>();
	final HeartbeatGenerator simulator = new HeartbeatGenerator();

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

	// the administrator that the installer names in the setup file, added when missing; the file's password is set
	final void addSetupAdmin(Properties props) {
		String name = props.getProperty("userName"), password = props.getProperty("password");
		if (name == null || password == null) {
			return;
		}
		User user = serverContext.findUserByName(name);
		if (user != null) {
			userStore.setPassword(name, password);
			return;
		}
		user = new User(name);
		user.initDefaults();
		user.parentId = serverContext.getUsersGroup().id;
		for (Role role : serverContext.getUserRolesGroup().<Role>collectNodesByClass(Role.class)) {
			if (role.isAdministrator()) {
				user.roleId = role.id;
			}
		}
		setUserAttribute(user, password, -1);
	}

	// no user logs in to the server's model: it names its devices, loaded and added later, by the tag views of the
	// first administrator, the user AddDeviceTask gives a new device (picked once the setup file's one is added)
	final void nameDevicesByFirstAdmin() {
		for (User user : serverContext.getUsers()) {
			if (user.role.isAdministrator()) {
				serverContext.setCurrentUser(user);
				break;
			}
		}
		for (Node node : new ArrayList<Node>(serverContext.nodesById.values())) {
			if (node instanceof HardwareItem) {
				((HardwareItem) node).currUser = serverContext.getCurrentUser();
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
			server.storage.shutdown();
			// the stored statistics name their fields, so the fields are read before the writers load them
			TaggedFieldRegistry.loadFields(server.storage.getFieldStore().load());
			server.storage.stop();
			server.persistence = server.storage.getNodeRegistry();
			server.storage.getBacklog().clear();
			Map<Integer, Node> nodes = server.persistence.getById();
			if (nodes.isEmpty()) {
				server.storage.getNodeRegistry().addNode(DefaultNodeTree.create(server));
				nodes = server.storage.getNodeRegistry().getById();
			}
			server.activeDevices = new ArrayList<Device>();
			server.loadNodes(nodes);
			if (server.serverSettings != settings) {
				// the file and the command line, read above, win over the settings stored with the nodes
				server.serverSettings.loadFromPropertiesFile();
				c.applyPropertyOverrides(setupFile.settings);
				server.serverSettings.serverPort = settings.serverPort;
				server.serverSettings.managementPort = settings.managementPort;
			}
			server.idCounter = nodes.isEmpty() ? 0 : Collections.max(nodes.keySet());
			c.deviceRegistry = new DeviceRecordStore(server);
			c.deviceRegistry.reload();
			c.userStore = new UserAccountStore(server);
			c.addSetupAdmin(setupFile.settings);
			c.nameDevicesByFirstAdmin();
			server.secureSession = c.userStore;
			server.scheduler = new AlertingRuleEvaluator(server);
			server.scheduler.loadRules();
			server.scheduler.startThread();
			server.eventBus = new HealthTracker(server);
			server.eventBus.setLastCheckTime(Clock.now()); // devices get one timeout after a restart before they count as down
			startDaemon(server.eventBus, "Health tracker");
			startDaemon(server.tracker = new ReconnectScheduler(server), "Reconnect scheduler");
			if (AirControlServer.deleteAllTasks) {
				// the tasks that may be removed go from the node store, their logs with them
				for (TaskBase task : server.getTasksGroup().<TaskBase>collectNodesByClass(TaskBase.class)) {
					if (task.canBeRemoved(server)) {
						server.removeNodeRemote(task);
					}
				}
			}
			server.statistics = new TaskScheduler2(server);
			server.statistics.loadScheduledTasks();
			startDaemon(server.statistics, "Task scheduler");
			// the heartbeats received are handed on each second to the stats writer, tasks and clients
			startDaemon(() -> {
				while (true) {
					DeviceRecordBuffer records = c.heartbeats.detachState();
					if (records.hasRecords()) {
						server.dispatch(new DeviceConfigUtil(c, records), true, true);
					}
					TaskRunner3.sleepQuietly(1000);
				}
			}, "Heartbeats");
			// --simulateDevices: clients offer the simulation setup, devices with simulation parameters report again
			if (server.paused) {
				server.serverSettings.flags |= ServerSettings.FLAG_ALLOW_SIMULATION;
				c.simulator.ensureStarted(server);
				if (AirControlServer.generateBulkStatistics) {
					// the last hour of statistics, a sample a second, for the devices with simulation parameters
					c.simulator.generateBulkHeartbeats(Clock.now() - 3600, Clock.now(), 1);
				}
			} else {
				server.serverSettings.flags &= ~ServerSettings.FLAG_ALLOW_SIMULATION;
			}

			c.httpServer = new HttpService(server);
			c.httpServer.add(new HeartbeatServlet(server, c));
			RpcClientListener.registerClientReference(c, "ac");
			c.httpServer.add(new RpcClientListener(c.userStore));
			c.httpServer.add(new RestAPIHttpModule());
			if (AirControlServer.supportStatusPage) {
				c.httpServer.add(new DiagnosticPageServlet(c));
			}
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
			serverContext.storage.reset();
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
			sessionListeners.remove(handler);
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
		firmware.setAddedDate(Clock.now());
		firmware.setAddedByUser(getCurrentUser().name);
		firmwareImages().writeFile(String.valueOf(firmware.id), data);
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
		return serverContext.storage.getMonitors().readBytes(deviceId);
	}

	public final void submitTask(TaskBase task) {
		task.setStartedByUser(getCurrentUser());
		// a submitted task runs at once, in the running tasks, as TaskRunner2 starts one
		task.setStatus(2);
		task.setProgress(0);
		task.setStartTime(Clock.now());
		task.parentId = serverContext.getRunningTasksGroup().id; // the tree takes a scheduled task out of its group
		serverContext.addNodeAt(task, -1);
		task.setTaskMessage(task.getStartMessage());
		new Thread(new TaskCompletionReporter(this, task), "Task " + task.id).start();
	}

	public final String buildReport(List<SequencedTask> tasks) {
		new Thread(new TaskRunner2(this, tasks), "Task sequence").start();
		return null;
	}

	public final void setItemName(int deviceId, String newName) {
		// the user editor sends a user's new password here
		Node node = serverContext.getNode(deviceId);
		if (node instanceof User) {
			userStore.setPassword(((User) node).name, newName);
		}
	}

	// a client's request for stats segments (device id and segment key pairs), answered to it alone
	public final void restoreState(byte[] data) {
		ControllerListener listener;
		synchronized (sessionUsers) {
			listener = sessionListeners.get(SharedUtils.getContext());
		}
		listener.onDeviceSegmentsReceived(serverContext.storage.getPrimaryStore().encode(data));
	}

	public final Map<String, TreeItem> decodeStats(byte[] blob) {
		return serverContext.storage.getSecondaryStore().decodeMap(blob);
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
		User user = serverContext.findUserByName(first);
		StatsData data = new StatsData();
		data.nodes = new HashMap<String, Node>();
		synchronized (serverContext.nodesById) {
			for (Node n : serverContext.nodesById.values()) {
				data.nodes.put(String.valueOf(n.id), n);
			}
		}
		data.segmentsByKey = new HashMap<String, List<DeviceProperty>>();
		for (Device d : serverContext.copyDevices()) {
			if (d.monitoredValues != null) {
				data.segmentsByKey.put(String.valueOf(d.id), d.monitoredValues);
			}
		}
		data.taggedFields = serverContext.storage.getFieldStore().load();
		data.segments = serverContext.storage.getSecondaryStore().getEntries();
		data.alerts = new ArrayList<Alert>(serverContext.getScheduler().alertStore.alertsById.values());
		data.scaleId = nextId();
		data.version = Clock.now();
		data.enabled = user.passwordChangeRequired;
		data.flags = serverContext.getRevision();
		synchronized (sessionUsers) {
			sessionListeners.put(SharedUtils.getContext(), listener);
		}
		addController(listener);
		return data;
	}

	public final int sendMonitoredFields(int deviceId, List<MonitoredField> settings, String node, boolean includeEnum) {
		Device device = serverContext.getDeviceById(deviceId);
		device.monitoredFields = settings;
		device.updateHeartbeatInterval(); // the health tracker times the device out from it
		if (!device.hasSimParams()) {
			// the device gets the fields and a key for its heartbeats, the server its login key
			ProvisioningConfig config = new ProvisioningConfig();
			config.monitoredFields = settings;
			config.sessionId = device.getSubscriptionId() + 1;
			config.informPort = serverContext.getServerSettings().getHeartbeatingInterval(device);
			byte[][] keys = deviceRegistry.generateKeyPair("ac-" + deviceId);
			config.remoteConfigPath = keys[1];
			new McaProvisioner().provision(new CommChannel(device, serverContext), config);
			DeviceRecord record = deviceRegistry.getOrCreateRecord(deviceId);
			record.privateKey = keys[0];
			deviceRegistry.saveRecord(record);
			if (!device.isOnlineOrOfflineStatus()) {
				device.status = Device.STATUS_OFF_LINE; // monitored, until its first heartbeat
			}
		}
		serverContext.updateNodeAndGet(device);
		return settings.size();
	}

	// Stop Monitoring: the device stops reporting to this server
	public final void setDeviceOnline(int deviceId, boolean enabled, String flagName, boolean includeEnum) {
		Device device = serverContext.getDeviceById(deviceId);
		ProvisioningRemover.removeProvisioning(new CommChannel(device, serverContext));
		device.status = Device.STATUS_DISCOVERED; // not monitored, also after a restart
		serverContext.updateNodeAndGet(device);
	}

	public final void sendEvent(int deviceId, int start, int end, String tzName) {
		serverContext.fireTreeEvent(new StatusChangeEvent(deviceId, Clock.now(), start, end, tzName));
	}

	public final void applySimParams(int deviceId, SimParams params) {
		Device device = serverContext.getDeviceById(deviceId);
		device.simParams = params;
		simulator.ensureStarted(serverContext);
		simulator.updateDevice(device);
		serverContext.updateNodeAndGet(device);
	}

	public final ConfigurationBackup getBackup(int deviceId) {
		return serverContext.storage.getBackupStore().getById(deviceId);
	}

	public final int saveTag(Tag tag) {
		tag.id = serverContext.nextId();
		tag.setParent(serverContext.getTagsGroup());
		serverContext.addNodeAt(tag, -1);
		return tag.id;
	}

	// sends the backup, with the regdomains and board info when asked, to the clients
	public final void requestConfigBackup(int backupId, boolean withRegdomains, boolean withBoardInfo) {
		ConfigurationBackup backup = getBackup(backupId);
		Device device = serverContext.getDeviceById(backup.devId);
		RegDomainStore regdomains = withRegdomains ? serverContext.storage.getRegDomainStore().load() : null;
		byte[] boardInfo = withBoardInfo ? serverContext.storage.getStorage().load().get(device.getReservedField2()) : null;
		serverContext.dispatchRemote(new ConfigBackupNotifier(backup.devId, backupId, backup.configContentGzipped, boardInfo, regdomains));
	}

	public final byte[] getFirmwareBytes(int deviceId) {
		return firmwareImages().readFile(String.valueOf(deviceId));
	}

	// the images, one file per firmware node, in the settings' firmware folder
	private FileStore firmwareImages() {
		new java.io.File(serverContext.serverSettings.firmwareFolder).mkdirs();
		return new FileStore(serverContext.serverSettings.firmwareFolder);
	}

	public final boolean isEnabled(int deviceId) {
		return serverContext.hasNode(deviceId);
	}

	public final void flushState() {
		serverContext.storage.initServices();
	}

	// a task's samples, kept with the task when its run ends; a task in a sequence is saved again
	public final void saveTask(TaskBase task) {
		if (serverContext.storage.getMonitors().readBytes(task.id) == null) {
			serverContext.storage.getMonitors().enqueueTask(task);
		}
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

	// uploads the configuration to the device, then saves it there and restarts
	public final void writeDeviceData(int deviceId, byte[] id, int index) {
		CommChannel channel = new CommChannel(serverContext.getDeviceById(deviceId), serverContext);
		SystemConfigData config = new SystemConfigData();
		config.payload = id;
		SystemConfigUploader.uploadSystemConfig(channel, config);
		SoftRestartTask.softRestart(channel);
	}

	// the field for this kind and interface, created, stored and announced when new
	public final synchronized int allocateFieldId(int level, String name) {
		TaggedField field = TaggedFieldRegistry.findField(level, name);
		if (field == null) {
			field = new TaggedField();
			field.kind = level;
			field.interfaceName = name;
			field.id = serverContext.nextId();
			field.applyMetaField();
			TaggedFieldRegistry.register(field);
			serverContext.storage.getFieldStore().addField(field);
			serverContext.dispatchRemote(new BackupMessages(this, field));
		}
		return field.id;
	}

	public final void assignTaskUser(int deviceId, String groupName) {
		TaskBase task = serverContext.getNode(deviceId);
		task.setStartedByUser(serverContext.findUserByName(groupName));
		serverContext.updateNodeAndGet(task);
	}

	// the confirmed removal of a node that can be removed now (a scheduled task leaves the scheduler with it)
	public final void submitNode(int deviceId) {
		removeItem(deviceId);
	}

	// uploads a firmware image to the device
	public final void sendDeviceData(int deviceId, int offset, byte[] data, StateHolder holder) {
		FirmwareImage image = new FirmwareImage();
		image.version = offset;
		image.data = data;
		image.listener = holder;
		FirmwareUploader.uploadFirmware(new CommChannel(serverContext.getDeviceById(deviceId), serverContext), image);
	}

	// activates the uploaded firmware image
	public final void sendDeviceFlag(int deviceId, int newPosition) {
		FirmwareRequest request = new FirmwareRequest();
		request.firmwareName = newPosition;
		FirmwareUpgradeTask.runFirmwareUpdate(new CommChannel(serverContext.getDeviceById(deviceId), serverContext), request);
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

	// a client's answer to a task's credentials request: entered logins are stored, skipped devices
	// are marked hidden for the task; with useDefaults nothing was entered
	public final void applyEntries(List<DevicePropertyView> schemas, int deviceId, boolean useDefaults) {
		for (DevicePropertyView view : schemas) {
			view.hidden = view.ignoreDevice;
			if (!view.ignoreDevice) {
				Device device = serverContext.getDeviceById(view.record.id);
				device.sshPort = view.sshPort;
				serverContext.updateNodeAndGet(device);
				deviceRegistry.saveRecord(view.record);
			}
		}
		TaskBase task = serverContext.getNode(deviceId);
		task.setReceivedAuthInfos(schemas);
	}

	public final void flushDevice(int deviceId) {
		deviceRegistry.clearCachedKeys(deviceId);
	}

	// removes database backups: each one's file goes with its node
	public final void removeIds(List<Integer> ids) {
		for (Integer id : ids) {
			Node node = serverContext.getNode(id);
			if (node instanceof Backup) {
				StoredItem item = storedItem((Backup) node);
				try {
					serverContext.storage.getBacklog().remove(item);
				} catch (Exception e) {
					Loggers2.serverLog.error("removing backup " + item.value + " failed", e);
				}
			}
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

	// reboots the devices (a reboot task's item)
	public final void sendDeviceList(List<Integer> ids) {
		for (Integer id : ids) {
			RebootTask2.reboot(new CommChannel(serverContext.getDeviceById(id), serverContext));
		}
	}

	// a new user from the user editor, inserted at the index, with its password
	public final void setUserAttribute(User user, String targetName, int level) {
		serverContext.addNodeAt(user, level);
		userStore.setPassword(user.name, targetName);
	}

	// resets the node's map and/or scene position
	public final void resetNodePositions(int id, boolean resetEarth, boolean resetScene) {
		PlaceableNode node = serverContext.getNode(id);
		node.resetPositions(resetEarth, resetScene);
		serverContext.updateNodeAndGet(node);
	}

	// backups by id, regdomain combos by crc and board infos by key
	public final ConfigBundle buildConfigBundle(List<Integer> includeIds, List<Integer> excludeIds, List<String> tags) {
		ConfigBundle bundle = new ConfigBundle();
		for (ConfigurationBackup backup : serverContext.storage.getBackupStore().getByIds(includeIds).values()) {
			bundle.segmentsById.put(String.valueOf(backup.id), backup.configContentGzipped);
		}
		RegDomainStore regdomains = serverContext.storage.getRegDomainStore().load();
		for (Integer crc : excludeIds) {
			bundle.config.copyRegdomains(regdomains, crc);
		}
		Map<String, byte[]> boardInfos = serverContext.storage.getStorage().load();
		for (String key : tags) {
			if (boardInfos.containsKey(key)) {
				bundle.deviceBlobs.putBlob(key, boardInfos.get(key));
			}
		}
		return bundle;
	}

	public final void syncAll() {
		new Thread(new ControllerTask(this), "Sync").start();
	}

	static void runControllerTask(AirControlServer2 c) {
		c.serverContext.storage.initServices();
	}

	final void ignoreDevices(List<Device> devices) {
		int groupId = serverContext.getIgnoredDevicesGroup().id;
		for (Device d : devices) {
			serverContext.moveNodeToParent(d, groupId, true, true);
		}
	}

	// sends a test email with the given settings; null when sent, else the error
	public final String sendTestEmail(ServerSettings settings, String sender, String recipients) {
		Properties props = new Properties();
		props.put("mail.smtp.host", settings.smtpServer);
		props.put("mail.smtp.port", String.valueOf(settings.smtpPort));
		props.put("mail.smtp.auth", String.valueOf(settings.smtpAuthType != 0));
		props.put("mail.smtp.ssl.enable", String.valueOf(settings.smtpAuthType == 2));
		props.put("mail.smtp.starttls.enable", String.valueOf(settings.smtpAuthType == 3));
		try {
			MimeMessage msg = new MimeMessage(Session.getInstance(props, settings.smtpAuthType != 0 ? new SmtpAuthenticator(null, settings) : null));
			msg.setFrom(new InternetAddress(sender));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
			msg.setSubject("Test email");
			msg.setText("This is a test email.");
			Transport.send(msg);
			return null;
		} catch (Exception e) {
			return String.valueOf(e.getMessage());
		}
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

	// what the server logs of itself at start, with its uptime and what it serves now
	public final List<DiagnosticEntry> getDiagnosticEntries() {
		ServerSettings settings = serverContext.serverSettings;
		int clients, online = 0;
		synchronized (sessionUsers) {
			clients = sessionUsers.size();
		}
		List<Device> devices = serverContext.copyDevices();
		for (Device d : devices) {
			online += d.isOnline() ? 1 : 0;
		}
		String[] rows = { "Server version", com.alvavia.ac.backend.AirServerLauncher.serverVersion,
				"Server start time", Clock.format(Clock.fromMillis(AirControlServer.startTime)),
				"Uptime", SubUnitFormatter.formatDuration(Clock.fromMillis(System.currentTimeMillis() - AirControlServer.startTime)),
				"OS", System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")",
				"Java version", System.getProperty("java.version"),
				"Database", settings.dbUrl,
				"Server addresses", getBindToIps() + (AirControlServer.bindToAllIPs ? " (bound to all)" : "") + ", port " + settings.serverPort,
				"Devices", String.valueOf(devices.size()),
				"Online devices", String.valueOf(online),
				"Client sessions", String.valueOf(clients) };
		List<DiagnosticEntry> entries = new ArrayList<DiagnosticEntry>();
		for (int i = 0; i < rows.length; i += 2) {
			DiagnosticEntry entry = new DiagnosticEntry();
			entry.label = rows[i];
			entry.value = rows[i + 1];
			entries.add(entry);
		}
		return entries;
	}

	// devices whose server address changed get the new report address by a task
	public final void deleteIds(List<Integer> ids) {
		if (!ids.isEmpty()) {
			List<Device> devices = new ArrayList<Device>();
			for (Integer id : ids) {
				devices.add(serverContext.getDeviceById(id));
			}
			submitTask(new com.alvavia.ac.model.tasks.UpdateServerIpTask().initTaskForNodes(devices, serverContext, false));
		}
	}

	// backs the database up now and lists the backup under the backups group
	public final String getBackupStatus() {
		try {
			StoredItem item = serverContext.storage.getBacklog().take();
			Backup backup = new Backup();
			backup.id = nextId();
			backup.parentId = serverContext.getBackupGroup().id;
			backup.fileName = item.name;
			backup.filePath = item.value;
			backup.size = item.timestamp;
			backup.createdOn = item.version;
			serverContext.addNodeAt(backup, -1);
			return "backup_created_message";
		} catch (Exception e) {
			Loggers2.serverLog.error("database backup failed", e);
			return String.valueOf(e.getMessage());
		}
	}

	// the backup store's entry for a backup node: its file name and path
	private static StoredItem storedItem(Backup backup) {
		StoredItem item = new StoredItem();
		item.name = backup.fileName;
		item.value = backup.filePath;
		return item;
	}

	public final void restoreBackup(int backupId) {
		Backup backup = serverContext.getNode(backupId);
		StoredItem item = storedItem(backup);
		try {
			serverContext.storage.getBacklog().put(item);
		} catch (Exception e) {
			throw new RpcException("Restoring " + backup.fileName + " failed: " + e.getMessage());
		}
	}

	public final void cancelItem(int deviceId) {
		TaskBase task = serverContext.getNode(deviceId);
		if (task != null) {
			User user = getCurrentUser();
			task.doCancel(serverContext, user == null ? null : user.getNodeName());
		}
	}

	public final void deleteAlerts(List<Integer> ids) {
		serverContext.getScheduler().deleteAlerts(ids);
	}

	public final void sendSceneLayout(NodeLayout layout) {
		serverContext.fireTreeEvent(layout);
	}

	public final List<String> listNames() {
		return getBindToIps();
	}

	public final void addController(ControllerListener listener) {
		serverContext.addRemoteListener(listener);
	}

	// the key a device's heartbeats are encrypted with
	public final String getItemName(int index) {
		DeviceRecord record = deviceRegistry.getRecord(index);
		return record == null ? null : record.getKeyName();
	}

	public final void setItemLabel(int index, String name) {
		DeviceRecord record = deviceRegistry.getOrCreateRecord(index);
		record.keyName = name;
		deviceRegistry.saveRecord(record);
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

	// a reboot seen in a heartbeat: the device node stays and is saved
	public final void onDeviceAdded(Device device) {
		syncDevice(device);
	}

	// a configuration change seen in a heartbeat: the new declared checksum is saved with the node and a
	// configuration that differs from the last backup is backed up
	public final void onDeviceRemoved(Device device) {
		syncDevice(device);
		CommandRunner runner = new CommandRunner(device, serverContext);
		try {
			RegDomainStore regdomains = serverContext.storage.getRegDomainStore().load();
			DataBlobStore blobs = new DataBlobStore();
			blobs.replaceAll(serverContext.storage.getStorage().load());
			byte[] gz = DeviceConfigHelper.fetchDeviceInfo(serverContext, regdomains, blobs, runner, device, true, true, true).data;
			serverContext.storage.getRegDomainStore().save(regdomains);
			serverContext.storage.getStorage().save(blobs.blobs);
			byte[] text = SharedUtils.gunzip(gz);
			// the SSID, name and the rest the configuration now sets are taken onto the device node
			if (new DeviceStateUpdater().applyConfig(DeviceConfigHelper.parseKeyValues(text), device)) {
				syncDevice(device);
			}
			int crc = SharedUtils.crc32(text);
			if (crc == device.getConfigBackupCRC()) {
				return;
			}
			ConfigurationBackup prev = device.hasConfigBackup() ? getBackup(device.getConfigBackupId()) : null;
			ConfigurationBackup backup = new ConfigurationBackup(device.id, Clock.now(), gz);
			backup.id = serverContext.storage.getBackupStore().allocateDataChunk() + 1;
			backup.crc = crc;
			backup.prevBackupId = device.getConfigBackupId();
			serverContext.storage.getBackupStore().put(backup);
			serverContext.fireTreeEvent(new ConfigurationEvent(backup.id, crc, prev == null ? "" : ConfigurationBackup.diff(SharedUtils.gunzip(prev.configContentGzipped), text), 1, backup.time, device.id));
		} finally {
			runner.close();
		}
	}

	public final DeviceRecordBuffer getViewModel() {
		return heartbeats;
	}
}

package unnamed;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.rest.RestAPIHttpModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import sun.misc.Signal;

/**
 * Server side of the DeviceService: loads the settings, opens storage, hosts the HTTP modules and
 * keeps the RPC client sessions.
 * In progress: the DeviceService operations are not written yet.
 */
public final class AirControlServer2 implements DeviceService, DeviceEventListener {
	final AirControlServer serverContext;
	DeviceRecordStore deviceRegistry;
	final Map<RpcRequestHandler2, User> sessionUsers = new HashMap<RpcRequestHandler2, User>();
	List<String> bindToIps = new ArrayList<String>();
	BindConfig bindConfig;
	HttpService httpServer;
	private UserAccountStore userStore;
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
}

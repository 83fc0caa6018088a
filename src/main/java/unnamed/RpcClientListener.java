/*
 * Registers the /rpc servlet on the Jetty server during init and creates a websocket for each
 * upgrade request that arrives on the configured management port, keeping every accepted socket in
 * connections. init must run before any upgrade, because it sets serverApp, which createWebSocket
 * reads. A static, lock-guarded map resolves reference names to objects for the request handlers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

public final class RpcClientListener implements Lifecycle, WebSocketCreator {
	/**
	 * Shared by all instances; registering a name a second time replaces the earlier object.
	 */
	private static final Map<String, Object> clientRefs = new HashMap<String, Object>();

	@Override
	public final void init(Callback2 callback) {
		Server server = callback.server;
		serverApp = callback.owner;
		ServletContextHandler servlets = Callback2.findBean(server.getBeans(), ServletContextHandler.class);

		// setup the RpcServlet
		if (servlets != null) {
			// Without a ServletContextHandler bean no servlet is added, and only a warning is
			// logged.
			servlets.addServlet(new RpcServletHolder(this, "Rpc Client Servlet", RpcClientServlet.class), "/rpc");
		} else {
			Loggers.httpdLog.warn("Failed to register client request listener");
		}
	}

	@Override
	public final void start() {
		new Thread(new SocketListener(this)).start();
	}

	@Override
	public final void stop() {
	}

	/**
	 * Guarded by its own lock in addition to the method lock in createWebSocket.
	 */
	final Collection<RpcWebSocket> connections = new ArrayList<RpcWebSocket>();
	SecureSession context;
	private AirControlServer serverApp;

	public RpcClientListener(SecureSession context) {
		this.context = context;
		NetUtils.initCiphers();
	}

	@Override
	public final synchronized Object createWebSocket(ServletUpgradeRequest request, ServletUpgradeResponse response) {
		int localPort = request.getHttpServletRequest().getLocalPort();
		int requestPort = serverApp.getServerSettings().managementPort;
		if (localPort != requestPort) {
			Loggers.httpdLog.error("Client request send from unrecognized port: " + localPort + ", expected port: "
					+ requestPort);
			return null;
		}
		RpcWebSocket socket = new RpcWebSocket();
		synchronized (connections) {
			connections.add(socket);
		}
		return socket;
	}

	public static void registerClientReference(Object obj, String ref) {
		synchronized (clientRefs) {
			clientRefs.put(ref, obj);
		}
	}

	static Object lookupClientReference(String ref) {
		Object obj = null;
		synchronized (clientRefs) {
			obj = clientRefs.get(ref);
		}
		return obj;
	}
}

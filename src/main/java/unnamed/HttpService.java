package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The Jetty server that hosts the heartbeat, RPC and REST modules.
 */
final class HttpService {
	private final AirControlServer owner;
	private final List<Lifecycle> modules = new ArrayList<Lifecycle>();
	private Server server;

	HttpService(AirControlServer owner) {
		this.owner = owner;
	}

	final void add(Lifecycle module) {
		modules.add(module);
	}

	final void start(BindConfig bind) throws Exception {
		server = new Server();
		server.setHandler(new ServletContextHandler(ServletContextHandler.SESSIONS));
		Callback2 callback = new Callback2(server, owner);
		for (Lifecycle module : modules) {
			module.init(callback);
		}
		updatePortList(bind);
		server.start();
		for (Lifecycle module : modules) {
			module.start();
		}
		Loggers.httpdLog.info("HTTP server started on " + (AirControlServer.bindToAllIPs ? "all addresses" : bind.names) + " ports " + java.util.Arrays.toString(bind.ports));
	}

	// rebinds the connectors to the given addresses; an empty list, or --bindToAllIPs, binds all
	final synchronized void updatePortList(BindConfig bind) {
		for (Connector c : server.getConnectors()) {
			try {
				c.stop();
			} catch (Exception e) {
				Loggers.httpdLog.warn("failed stopping connector " + c, e);
			}
			server.removeConnector(c);
		}
		List<String> hosts = bind.names.isEmpty() || AirControlServer.bindToAllIPs ? java.util.Collections.<String>singletonList(null) : bind.names;
		for (int port : bind.ports) {
			for (String host : hosts) {
				ServerConnector c = new ServerConnector(server);
				c.setHost(host);
				c.setPort(port);
				server.addConnector(c);
				if (server.isStarted()) {
					try {
						c.start();
					} catch (Exception e) {
						Loggers.httpdLog.error("failed binding " + host + ":" + port, e);
					}
				}
			}
		}
	}

	final void stop() {
		for (Lifecycle module : modules) {
			module.stop();
		}
		try {
			server.stop();
		} catch (Exception e) {
			Loggers.httpdLog.error("failed stopping http server", e);
		}
	}
}

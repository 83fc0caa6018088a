package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;

/**
 * Stops the server and releases the pid file when the JVM exits.
 */
public final class ShutdownHook extends Thread {
	@Override
	public final void run() {
		AirControlServer server = AirServerLauncher.getServer();
		try {
			if (server != null && server.session != null) {
				server.stopServices();
				Loggers2.serverLog.info("Server stopped");
			}
		} catch (Throwable e) {
			Loggers2.serverLog.error("failed stopping server", e);
		}
		AirControlServer.releasePidFile();
	}
}

/*
 * Runnable that passes one stored TreeListener event to the server context's fireTreeEvent when
 * run.
 */
package unnamed;

final class NodeEventTask implements Runnable {
	private TreeListener event;
	private AirControlServer2 server;

	NodeEventTask(AirControlServer2 server, TreeListener event) {
		this.server = server;
		this.event = event;
	}

	@Override
	public final void run() {
		server.serverContext.fireTreeEvent(event);
	}
}

/*
 * Drains the party's outgoing queue on its own thread and writes each frame with onFragment. It
 * stops when the queue or connection is null, when onClose fails after a write error, or on any
 * other throwable, including the interrupt that close sends to a blocked take.
 */
package unnamed;

import java.io.IOException;

final class RpcWriter implements Runnable {
	private RpcParty owner;

	RpcWriter(RpcParty party) {
		owner = party;
	}

	@Override
	public final void run() {
		String threadName = (owner.name + " WRITER");
		// Relies on RpcParty.start assigning thread before starting it.
		owner.thread.setName(threadName);
		owner.logDebug(threadName + " started");
		while (true) {
			try {
				do {
					if (owner.outgoing == null) {
						break;
					}
					ByteBuffer2 b = owner.outgoing.take();
					if (b == null) {
						throw new RuntimeException();
					}
					if (owner.connection == null) {
						break;
					}
					owner.connection.onFragment(b.data, 0, b.limit);
				} while (true);

			} catch (IOException e) {
				// close the connection and keep draining the queue
				try {
					if (owner.connection != null) {
						owner.connection.onClose();
					}
					continue;
				} catch (Throwable e2) {
				}
			} catch (Throwable e) {
				owner.logError("Exiting RPC party " + owner.name + " due to socket error", e);
				Thread.interrupted();
			}
			owner.logDebug("Exiting " + threadName);
			return;
		}
	}
}

/*
 * Connects one entry's device, runs the entry's action if a connection was made, and reports
 * progress to the client through the executor. Devices with IPs to probe go through the task's
 * probe-and-connect. All other devices connect directly through a new CommandRunner. The entry's
 * status records the outcome: 1 for an authentication failure, which AuthTaskExecutor picks up to
 * request credentials, 2 for any other connect error, and 3 once the action has run.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

import java.util.ArrayList;
import java.util.List;

final class ConnectRunnable implements Runnable {

	private AuthTaskEntry entry;
	private AuthTaskExecutor executor;

	ConnectRunnable(AuthTaskExecutor executor, AuthTaskEntry entry) {
		this.executor = executor;
		this.entry = entry;
	}

	public final void run() {
	    TaskItem item = entry.item;

		int status = 0;
		TextSource msg = null;
		Device d = item.device;

		List<TaskItem> items = new ArrayList<TaskItem>();

		// A new CommandRunner is made on each run, so a retry after new credentials never reuses
		// an old connection.
		item.conn = new CommandRunner(item.device, executor.controller);

		// probe a set of ips and connect
		if (d.ipsToProbe != null) {
			DeviceSnapshot unreachable = new DeviceSnapshot();
			executor.task.probeIpsAndConnect(item, items, unreachable);
			// Any device left unreachable after probing is handled like an SSH authentication
			// failure.
			if (unreachable.unreachableDevices.size() != 0) {
				status = 0;
				msg = new TaskMessage("ssh_authentication_error");
				entry.status = 1;
			}
		} else {
			try {
	            // reportStatus overwrites the item's message. The previous one is saved here and
	            // reported again once the connect succeeds.
	            TextSource itemMessage = item.itemMessage;
	            executor.reportStatus(item, 0, new TaskMessage("establishing_ssh_connection_message"));

				item.conn.connect();
				msg = itemMessage;
				items.add(item);
			} catch (SshAuthenticationError ex) {
				item.conn.close();
				status = 0;
				msg = new TaskMessage(ex.getMessage());
				entry.status = 1;
			} catch (final Throwable ex) {
				item.conn.close();
				if (ex instanceof DeviceError) {
					DeviceError we = (DeviceError)ex;
					msg = new TaskMessage(we.getMessage(), we.args);
				} else {
					Loggers2.serverLog.error(ex);
					msg = new TaskMessage("internal_system_error");
				}
				// The client sees status 3, but the entry keeps 2, which is neither done nor an
				// authentication failure.
				status = 3;
				entry.status = 2;
			}
		}


		// msg stays null when probing found no unreachable device
		if (msg != null) {
			executor.reportStatus(item, status, msg);
		}


		// nothing to run if no connection was established
		if (items.size() * 1 == 0)
			return;

		try {
			item.runAndReport(entry.action, entry.priority, entry.message, 0);
		} finally {
			if (item.conn != null) {
				item.conn.close();
			}
			// Set in finally, so the entry counts as done even when the action throws.
			entry.status = 3;
		}
	}
}

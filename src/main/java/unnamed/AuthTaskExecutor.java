/*
 * Queues each ready entry's ConnectRunnable in a fresh OpBatcher, and gets credentials first for
 * devices that cannot be used yet. A device needs credentials when its stored record is not
 * usable, or when ConnectRunnable set the entry's status to 1 after an authentication failure.
 * While any device needs them, processEntries loops. The first such round applies the server's
 * default monitoring credentials if the settings define them. Every later round asks the starting
 * user. Each round throws away the batcher built so far, so only the last pass's ops are run by
 * runUntilDone.
 */
package unnamed;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * {@link AuthTaskExecutor} is a subclass of {@link TaskExecutor} that provides
 * additional provisions for checking whether device is reachable. If not
 * it asks user for credentials.
 * </p>
 */
public final class AuthTaskExecutor extends TaskExecutor {

	/**
	 * Starts from whether the server settings define default monitoring credentials, and is
	 * cleared after the first use, so every later credentials round is interactive.
	 */
	private boolean useDefaultCredentials;

	public AuthTaskExecutor(AbstractServerModel controller, TaskBase task) {
		super(controller, task);
        useDefaultCredentials = (controller.getServerSettings().hasDefaultMonitoringCredentials());
	}

	private Runnable createConnectRunnable(AuthTaskEntry entry) {
		return new ConnectRunnable(this, entry);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final boolean processEntries() {
		boolean processed = false;
		boolean possiblyNeedsAuth = false;

		// Each pass rebuilds the batcher and the snapshot. Ops queued in a pass that still needs
		// credentials are discarded and queued again on the next pass.
		while (true) {
			possiblyNeedsAuth = false;

			batcher = new OpBatcher(task);
			processed = false;

			final DeviceSnapshot devices = new DeviceSnapshot(task.id, task.getStarterSessionId());
			List<TaskItem> items = new ArrayList<TaskItem>();

			for (AuthTaskEntry entry : (List<AuthTaskEntry>) entries) {
				TaskItem item = entry.item;
				// Unlike the base executor, entries whose item does not need a connection are also
				// skipped here.
				if (entry.isDone() || entry.requiresLogin() || item.isFailed()
						|| item.doesNotNeedConnection) {
					continue;
				}

				// records that are not usable are collected for the credentials request
				DeviceRecord dr = controller.fetchEntry(item.devId);
				if (!dr.isUsable()) {
					devices.devices.add(dr);
					items.add(item);
					continue;
				}

				// entries whose previous connection attempt failed authentication
				if (entry.status == 1) {
					// Status 1 comes from ConnectRunnable after an authentication failure.
					// Resetting it to 0 lets the entry be batched on the next pass, once its
					// record has new credentials.
					devices.unreachableDevices.add(dr);
					items.add(item);
					entry.status = 0;
					continue;
				}

				batcher.addOp(entry.item.device, createConnectRunnable(entry));
				processed = true;
			}

			// Example: two usable entries and one with status 1 make processed true, but the pass
			// still loops. The next pass queues all three in a new batcher.
			possiblyNeedsAuth = (devices.devices.size() != 0 || devices.unreachableDevices.size() != 0);
			if (!possiblyNeedsAuth)
				break;

			// wait until the user who started the task has a session
			User user = controller.findUserByName(task.getStartedByUser());
			if (user != null) {
				// Polls once a second with no time limit. If the user is not found, there is no
				// wait. An interrupt restores the flag and gives up with false.
				while (user.numSessions == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return false;
					}
				}
			}

			// Defaults go only to records in unreachableDevices. Records that are not usable get
			// nothing here, and since the flag is cleared, the next pass prompts the user for
			// them.
			if (useDefaultCredentials) {
				boolean useCustomPort = controller.getServerSettings().hasGlobalSshPort();
				int customPort = controller.getServerSettings().globalSSHPort;

				for (DeviceRecord inaccessibleRecord : devices.unreachableDevices) {
					inaccessibleRecord.setUsername(controller.getServerSettings().defaultMonitoringUsername);
					inaccessibleRecord.setPassword(controller.getServerSettings().defaultMonitoringPassword);
					inaccessibleRecord.authFailed = false;
					// The record is stored before the custom SSH port is set, and the port goes on
					// the device object, not the stored record.
					controller.storeEntry(inaccessibleRecord);

					if (useCustomPort && inaccessibleRecord.device != null)
						inaccessibleRecord.device.setSshPort(customPort);
				}

				useDefaultCredentials = false;
			} else {
				// A false answer makes processEntries return false, so runUntilDone stops without
				// running this round's batcher.
				boolean proceed = task.requestAuthInfosInteractively(items, devices, "Continue", "Cancel", new TaskMessage("canceled_by_user_message", "operation", ""));
				if (!proceed)
					return false;
			}

			if (message2 != null)
				task.updateTaskStatus(TaskBase.STATUS_RUNNING, message2);

		}

		if (message2 != null)
			task.updateTaskStatus(TaskBase.STATUS_RUNNING, message2);

		// True only if the final pass queued at least one op. runUntilDone keeps calling runAll
		// until a pass queues none.
		return processed;
	}

	@Override
	protected final Runnable createRunnable(TaskEntry entry_) {
		// The base-class hook for building an entry's runnable; here every entry gets a
		// ConnectRunnable.
		return createConnectRunnable((AuthTaskEntry)entry_);
	}

	@Override
	protected final TaskEntry createEntry() {
		// processEntries casts the entries list to AuthTaskEntry, so entries must be created here.
		return new AuthTaskEntry();
	}

}

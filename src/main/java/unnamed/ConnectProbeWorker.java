package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

import java.util.Collection;

/** Connects one task item; an authentication failure puts its record up for new credentials. */
public final class ConnectProbeWorker implements Runnable {
	private final TaskBase task;
	private final TaskItem item;
	private final Collection<TaskItem> acquiredItems;
	private final DeviceSnapshot itemsToRetry;

	public ConnectProbeWorker(TaskBase task, TaskItem item, Collection<TaskItem> acquiredItems, DeviceSnapshot itemsToRetry) {
		this.task = task;
		this.item = item;
		this.acquiredItems = acquiredItems;
		this.itemsToRetry = itemsToRetry;
	}

	@Override
	public final void run() {
		if (item.device.ipsToProbe != null) {
			task.probeIpsAndConnect(item, acquiredItems, itemsToRetry);
		} else {
			try {
				item.conn.connect();
				acquiredItems.add(item);
				item.itemStatus = TaskItem.ITEM_WAITING;
				item.itemMessage = new TaskMessage("connected_via_ssh_message");
			} catch (SshAuthenticationError e) {
				item.conn.close();
				synchronized (itemsToRetry) {
					itemsToRetry.unreachableDevices.add(task.model.getEntry(item.devId));
				}
				item.itemStatus = TaskItem.ITEM_WAITING;
				item.itemMessage = new TaskMessage(e.getMessage());
			} catch (DeviceError e) {
				item.conn.close();
				item.itemStatus = TaskItem.ITEM_FAILED;
				item.itemMessage = new TaskMessage(e.getMessage(), e.args);
			}
		}
		task.model.fireTreeEvent(new NodeUpdate2(task.id, item));
	}
}

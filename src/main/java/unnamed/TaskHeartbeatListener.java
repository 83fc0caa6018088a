/*
 * Runs a tracked device's task item when the device reports in. A heartbeat record whose extra
 * value is at or past the owner threshold triggers it, and so does an event of type 1 or 2. Device
 * ids are resolved through the owner's topology. Records or events for unknown devices, or for
 * devices with no entry in the checker's map, are ignored. Nothing here removes the item, so each
 * qualifying record or event calls runTask again.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.Iterator;

final class TaskHeartbeatListener extends ModelListenerAdapter {
	private HeartbeatListenerTask owner;

	TaskHeartbeatListener(HeartbeatListenerTask listenerTask) {
		this.owner = listenerTask;
	}

	@Override
	public final void onHeartbeatsReceived(DeviceRecordBuffer heartbeats) {
		Iterator iterator = heartbeats.getRecords().iterator();
		while (true) {
			while (iterator.hasNext()) {
				FieldSegment record = (FieldSegment) iterator.next();
				Device dev = owner.owner.topology.getDeviceById(record.kind);
				if (dev != null && 
                                        owner.itemsByDevice.containsKey(dev) &&
					record.extra >= owner.owner.threshold) {
					owner.owner.runTask(owner.itemsByDevice.get(dev));
				}
			}
			return;
		}
	}

	@Override
	public final void onTreeEvent(TreeListener ev) {
		boolean deviceTaskCompleteNotification = false;
		if (ev instanceof Event) {
			Event event = (Event) ev;
			Device dev = this.owner.owner.topology.getDeviceById(event.devId);
			if (dev != null && owner.itemsByDevice.containsKey(dev)) {
				TaskItem taskItem = owner.itemsByDevice.get(dev);
				if (taskItem != null) {
					// Only event types 1 and 2 trigger the task; other event types on a tracked
					// device do nothing.
					deviceTaskCompleteNotification = (event.type == 2 || event.type == 1);
					if (deviceTaskCompleteNotification) {
						owner.owner.runTask(owner.itemsByDevice.get(dev));
					}
				}
			}
		}
	}
}

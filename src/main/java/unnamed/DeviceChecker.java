/*
 * Base for checkers that are started and stopped as a unit and hold, per watched device, its task
 * item.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.HashMap;
import java.util.Map;

abstract class DeviceChecker {
	public abstract void start3();

	public abstract void stop();

	/** tasks for the underlying devices */
	public Map<Device, TaskItem> itemsByDevice = new HashMap<Device, TaskItem>();
}

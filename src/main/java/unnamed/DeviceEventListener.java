/*
 * Callbacks for device addition and removal, plus access to a DeviceRecordBuffer view model.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public interface DeviceEventListener {

	void onDeviceAdded(Device device);

	void onDeviceRemoved(Device device);

	DeviceRecordBuffer getViewModel();

}

/*
 * Callback that receives one Device per call to handleDevice.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public interface DeviceListener2 {

    public abstract void handleDevice(Device device);

}

/*
 * Property access that returns the string value for "value" and the device list size for "count";
 * any other key gives null.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.List;

final class DeviceListProperty extends DefaultPropertyAccess {
    public String value;
    public List<Device> devices;
    
    DeviceListProperty() {}
    
    @Override
    public final Object getProperty(String key) {
        if (key.equals("value")) {
            return value;
        }
        if (key.equals("count")) {
            return devices.size();
        }
        return null;
    }
}

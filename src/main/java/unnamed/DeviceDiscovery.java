package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Discovers the devices behind a device by running the discovery tool on it over SSH. Each output
 * line holds the sender's address and its discovery reply in hex.
 */
public final class DeviceDiscovery {

	public static List<Device> discoverDevices(Device device, AbstractServerModel model, String iface) {
		CommandRunner runner = new CommandRunner(device, model);
		List<Device> found = new ArrayList<Device>();
		try {
			StringBuilder output = new StringBuilder();
			runner.execute("discover -i " + iface, output, 60000);
			StringTokenizer lines = new StringTokenizer(output.toString(), "\r\n");
			while (lines.hasMoreTokens()) {
				String[] parts = lines.nextToken().trim().split("\\s+");
				Device d;
				if (parts.length == 2 && (d = StationDiscoveryServer.parseDevicePacket(NetUtils.fromHex(parts[1]), parts[0])) != null) {
					found.add(d);
				}
			}
		} catch (DeviceError e) {
			Loggers2.serverLog.debug("discovery through " + device.getNodeName() + " failed: " + e.getMessage());
			return null;
		} finally {
			runner.close();
		}
		return found;
	}
}

/*
 * Runs two kinds of device discovery, each holding the class lock so only one runs at a time.
 * scanAddresses copies the batch size, batch time and try count from the model's server settings
 * into a RangeScanner and returns the devices it finds. scanForTime resets the shared static
 * collections, attaches a DeviceCollector to a StationDiscoveryServer and runs a timed search. It
 * then detaches the collector, sets stopped so late callbacks are dropped, and returns the devices
 * sorted by MAC.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.ServerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceScanner {
	
	static List<Device> devices;
	static Set<String> seenIds;
	static volatile boolean stopped;
	
	public static List<Device> scanAddresses(List<String> targets, DiscoveryListener listener, AbstractServerModel model)
	{
		synchronized (DeviceScanner.class)
		{
			RangeScanner scanner = new RangeScanner();
			ServerSettings serverSettings = model.getServerSettings();
			scanner.batchSize = serverSettings.rangeScanBatchSize;
			scanner.batchTime = serverSettings.rangeScanBatchTime;
			scanner.maxTries = serverSettings.rangeScanMaxTries;
			scanner.targets = targets;
			scanner.setListener(listener);
			return scanner.scan();
		}
	}

	public static List<Device> scanForTime(long scanTime, DiscoveryListener listener)
	{
		synchronized (DeviceScanner.class)
		{
			devices = new ArrayList<Device>();
			seenIds = new HashSet<String>();
			stopped = false;
			
			StationDiscoveryServer scanner = StationDiscoveryServer.listNetworkInterfaces();
			DeviceListener collector = new DeviceCollector(listener);
			scanner.addDeviceListener(collector);
			scanner.setListener(listener);
			scanner.search(0, scanTime, null);
			
			scanner.setListener((DiscoveryListener) null);
			scanner.removeDeviceListener(collector);
			
			stopped = true;
			
			Loggers2.serverLog.debug("finished discovery (found " + devices.size() + " devices)");
			
			Collections.sort(devices, new DeviceNameComparator());
			return devices;
		}
	}

}

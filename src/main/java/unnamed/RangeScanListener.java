package unnamed;

import com.alvavia.ac.model.nodes.Device;

/**
 * Removes a found device's remaining tries so its IP is not probed again, and records each MAC
 * once.
 */
final class RangeScanListener implements DeviceListener {

	private RangeScanner scanner;
	
	RangeScanListener (RangeScanner scanner) {
		this.scanner = scanner;
	}
	
	@Override
	public final void onDeviceUpdate(com.alvavia.ac.model.nodes.Device device) {
		// ignore all this if we aren't scanning
		if (scanner.finished)
			return;
		synchronized (scanner)
		{
			// get our IP and mac ID
			String mac = device.getMac();
			String ip = device.getIp();
			// ignore this device if it's already been found
			if (scanner.foundIps.contains(mac))
				return;
			// ensure we won't see it again
			scanner.foundIps.add(mac);
			// if there's a slot chain for this IP, clear the IP from its slots
			// so we don't ping it any more.
			ScanSlot slot = scanner.slotByIp.get(ip);
			if (slot != null)
			{
				scanner.slotByIp.remove(ip);
				// Walks the chain of retry slots for this IP and blanks each one; a blanked slot
				// is skipped when it comes due.
				while (slot != null && slot.ip != null && slot.ip.equals(ip))
				{
					slot.ip = null;
					slot = slot.next;
				}
			}
			// Add the device to the list.
			scanner.foundDevices.add(device);
			scanner.listener.onDeviceFound(device);
		}
	}

}

package unnamed;

/** Seconds since the wireless link came up, -1 when unknown. */
public final class WlanUptimeMonitor extends UptimeMonitor {
	@Override
	public final DeviceProperty copy() {
		return new WlanUptimeMonitor();
	}
}

package unnamed;

/** WLAN latency, -1 when the device does not report it. */
public final class LatencyMonitor extends SentinelIntProperty {
	@Override
	public final DeviceProperty copy() {
		return new LatencyMonitor();
	}
}

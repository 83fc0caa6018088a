package unnamed;

/** Seconds since the device started, -1 when unknown. */
public class UptimeMonitor extends NullableIntProperty {
	@Override
	public DeviceProperty copy() {
		return new UptimeMonitor();
	}
}

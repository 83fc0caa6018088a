/*
 * Applies parsed heartbeat values to the tracker's first segment list. onDeviceStart selects the
 * device's stats set in the segment for the given token, and each following onFieldValue updates
 * that set's stats for the field's tagged kind. The calls must come in that order, because
 * currentStats carries the set between them.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.statstracker.TaggedField;

final class StatsFieldHandler extends DeviceDataHandler {

	private FieldStatsSet currentStats;
	private StatsTracker owner3;

	StatsFieldHandler(StatsTracker _this,
			AbstractServerModel serverContext) {
		super(serverContext);
		this.owner3 = _this;
	}

	@Override
	public final boolean shouldReportAll(int deviceId) {
		if (owner3.segmentsByDevice != null) {
			DeviceStats segmentsDevice = owner3.segmentsByDevice
					.get(deviceId);
			if (segmentsDevice == null) {
				return false;
			}

		}
		return true;
	}

	@Override
	public final void onDeviceStart(int token, Device device) {
		StatsSegment segment = (StatsSegment) owner3.firstList
				.getOrCreateSegment(token);
		currentStats = segment.getOrCreateDevice(device.id);
	}

	@Override
	public final void onFieldValue(ByteBuffer2 value, int deviceId,
			DeviceProperty field) {

		MonitoredField f = field.field;

		int reportingInterval = f.reportingInterval;
		int samplingInterval = f.samplingInterval;
		TaggedField kind = f.tagged;
		FieldStats fstats = currentStats.getOrCreateField(kind.id);

		fstats.update(value, deviceId, samplingInterval, reportingInterval, field);
	}



}

/*
 * Time segment of one scale holding a FieldStatsSet per device. Each set links to the same
 * device's set in the parent, a coarser segment; getOrCreateDevice, linkToCoarser, applyChange and
 * loadDevice maintain that link. onResult writes all devices as length-prefixed blocks. readFields
 * parses those blocks back and builds each set from the shared content array at its offset and
 * length.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StatsSegment extends TreeItem implements StatsSource {

	public Map<Integer, FieldStatsSet> devices = new HashMap<Integer, FieldStatsSet>();

	public final FieldStatsSet getDevice(int deviceId) {
		return devices.get(deviceId);
	}

	public final FieldStatsSet getOrCreateDevice(int deviceId) {
		FieldStatsSet devStats = devices.get(deviceId);
		if (devStats == null) {
			devStats = new FieldStatsSet();
			devStats.scale = StatsTracker.findScale(scaleId);
			if (parent != null) {
				// Creating a device here recursively creates it in each ancestor segment, so the
				// new set's parent chain is complete.
				devStats.parent = ((StatsSegment)parent).getOrCreateDevice(deviceId);
			}
			devStats.createFieldMap();
			devices.put(deviceId, devStats);
		}
		return devStats;
	}

	@Override
	public final void linkToCoarser(TreeItem segment) {
		// Sets the given coarser segment as this one's parent and relinks every
		// device to it.
		this.parent = segment;
		for (int deviceId : devices.keySet()) {

			FieldStatsSet stats = devices.get(deviceId);
			stats.parent = ((StatsSegment) segment).getOrCreateDevice(deviceId);
			stats.linkParent();
		}
	}

	@Override
	public final void clearContent() {

		log("closing STATS-SEGMENT for time " + this.x + " of scale "
				+ this.scaleId);
		ScaleInfo device = StatsTracker.findScale(scaleId);
		// Fields are closed only for composite scales.
		if (device.composite) {
			for (int deviceId : devices.keySet()) {
                FieldStatsSet devStats = devices.get(deviceId);
                devStats.closeFields();
			}
		}

	}

	@Override
	public final void applyChange(SegmentList list) {

		// The parent is the coarser list's segment at this segment's start; a device absent there
		// is left with a null parent before linkParent runs.
		StatsSegment p = (StatsSegment) list.getOrCreateSegment(x);
		parent = p;

		for (int deviceId : devices.keySet()) {

			FieldStatsSet stats = devices.get(deviceId);
			stats.parent = p.devices.get(deviceId);
			stats.linkParent();

		}
	}

	public final void loadDevice(SegmentList list, int deviceId) {

		// The parent is looked up only once, and then only the given device is linked, and only if
		// the parent already has that device.
		if (parent == null) {
			parent = (StatsSegment) list.getOrCreateSegment(x);
		}

		// load single device only
		FieldStatsSet stats = devices.get(deviceId);
		if (stats != null) {

			stats.parent = ((StatsSegment) parent).devices.get(deviceId);
			if (stats.parent != null) {
				stats.linkParent();
			} else {
				log("ooooooooops devStats.upperLayerDevStats  is NULL");
			}
		}
	}

	@Override
	public final void onResult(ByteBuffer2 items, boolean clientSide) {
		final String m = "saving stats segement scale " + this.scaleId
				+ ", start " + Clock.format(x) + " numDevs "
				+ devices.keySet().size();
		log(m);
		// version
		items.writeByte(0);
		items.writeShort(devices.size());
		for (Integer deviceId : devices.keySet()) {
			FieldStatsSet stats = devices.get(deviceId);
			items.writeInt(deviceId);
			// A 4-byte length slot is reserved and then patched with the number of bytes
			// stats.onResult wrote; for example, if limit moves from 100 to 160, 60 is written at
			// 96.
			items.writeZeroInt();

			int offset2 = items.limit;

			stats.onResult(items, clientSide);
			int fieldLength = items.limit - offset2;
			items.writeIntAt(fieldLength, offset2 - 4);
		}
	}

	@Override
	public final TreeItem readFields(ByteBuffer2 items) {

		// Device sets refer into this array, so it is kept as the segment's content.
		content = items.data;

		// version
		items.readUnsignedByte();

		int deviceCount = items.readUnsignedShort();
		for (int i = 0; i != deviceCount; ++i) {

			int deviceId = items.readInt();
			int fieldLength = items.readInt();

			// Each set is built from the current position and length, then those bytes are
			// skipped, so the loop advances exactly one block per device.
			FieldStatsSet stats = new FieldStatsSet(content, items.position, fieldLength);
			stats.scale = StatsTracker.findScale(scaleId);
			devices.put(deviceId, stats);
			items.skip(fieldLength);
		}
		return this;
	}

	@Override
	public String toString() {
		StringBuilder bd = new StringBuilder(100);
		bd.append("StatsSegment [").append(Clock.format(x)).append(" scale ").append(scaleId).append(", devs ").append(devices.size()).append("]");
		return bd.toString();
	}

	@Override
	public final int getId() {
		// The id is the segment's start time.
		return x;
	}

	@Override
	public final Map<Integer, ? extends FieldStatsSet> getFieldSets() {
		return devices;
	}
	

}

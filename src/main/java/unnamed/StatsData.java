/*
 * Serializable snapshot of stats state: nodes, tagged fields, segments, scale, version, keyed
 * segments, field ids, flags, metadata, alerts and an enabled flag. Every value is written under
 * its own tag to an inner serializer. The inner serializer is gzipped and stored as one object
 * under tag 1 of the outer one, and loading reverses these steps.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;

import java.util.List;
import java.util.Map;

public class StatsData implements BinarySerializable {

	public Map<String, Node> nodes;
	public List<TaggedField> taggedFields;
	public List<TreeItem> segments;
	public int scaleId;
	public int version;
	public boolean enabled = false;

	public Map<String, List<DeviceProperty>> segmentsByKey;
	private int[] fieldIds;
	public int flags;

	public SqlRecord meta;
	public List<Alert> alerts;

	@Override
	public void saveAsBinary(BinarySerializer serializer) {

		BinarySerializer bs = new BinarySerializer();
		bs.writeObject(nodes, 1);
		bs.writeObject(taggedFields, 2);
		bs.writeObject(segments, 4);
		bs.writeInt(scaleId, 5);
		bs.writeInt(version, 6);
		bs.writeObject(segmentsByKey, 7);
		bs.writeObject(fieldIds, 8);
		bs.writeInt(flags, 9);
		bs.writeObject(meta, 10);
		bs.writeObject(alerts, 11);
		bs.writeBoolean(enabled, 12);

		// Only bytes up to the inner write position are compressed.
		serializer.writeObject(SharedUtils.gzipRange(bs.getBuffer(), 0, bs.getWritePos()), 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer serializer) {
		byte[] buf = (byte[]) serializer.readObject(1, null);
		byte[] raw = SharedUtils.gunzip(buf);
		BinarySerializer bs = new BinarySerializer(raw);
		nodes = (Map<String, Node>) bs.readObject(1, null);
		taggedFields = (List<TaggedField>) bs.readObject(2, null);
		segments = (List<TreeItem>) bs.readObject(4, null);
		scaleId = bs.readInt(5);
		version = bs.readInt(6);
		segmentsByKey = (Map<String, List<DeviceProperty>>) bs.readObject(7,
				null);
		fieldIds = (int[]) bs.readObject(8, null);
		flags = bs.readInt(9);
		this.meta = (SqlRecord) bs.readObject(10, null);

		// Tags 11 and 12 are read only when they come next, so data without alerts or the enabled
		// flag still loads; in that case alerts stays null and enabled stays false.
		if (bs.peekTagId() == 11) {
			this.alerts = (List<Alert>) bs.readObject(11, null);
		}

		if (bs.peekTagId() == 12) {
			this.enabled = bs.readBoolean(12);
		}

	}
}

/*
 * Records a configuration action on a device as event type 2; kind 1 means a configuration backup
 * and any other kind a plain configuration change. Before the event is applied to the node tree,
 * it copies hwModel, settingsVersion and time onto the device's config-backup fields. It
 * serializes its own fields after the common Event header in the same order that readFrom expects.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class ConfigurationEvent extends Event {

	public int hwModel;

	private String details;
	private int settingsVersion;
	private int extra;
	private int kind;

	public ConfigurationEvent() {
		type = 2;
	}

	public ConfigurationEvent(int hwModel, int settingsVersion, String details,
			int kind, int time, int devId) {
		this();
		this.hwModel = hwModel;
		this.settingsVersion = settingsVersion;
		this.details = details;
		this.kind = kind;
		this.time = time;
		this.devId = devId;
	}

	@Override
	public final void beforeEvent(NodeTree tree) {
		// The device is looked up by devId, and a missing node means the event changes nothing.
		// updateNode is called after the three setters so that the tree sees all the new backup
		// values together.
		Device d = (Device) tree.getNode(devId);
		if (d != null) {
			d.setConfigBackupId(hwModel);
			d.setConfigBackupCRC(settingsVersion);
			d.setConfigBackupTime(time);
			tree.updateNode(d);
		}
	}

	@Override
	public final void afterEvent(NodeTree tree) {
	}

	@Override
	public final void writeTo(ByteBuffer2 bb) {
		super.writeTo(bb);
		// Layout after the header is two ints, kind as one unsigned byte, the details string, then
		// extra. readFrom must follow this order exactly, and the constructor never sets extra, so
		// newly built events write 0.
		bb.writeInt(hwModel);
		bb.writeInt(settingsVersion);
		bb.writeByte(kind);
		bb.writeString(details);
		bb.writeInt(extra);
	}

	@Override
	public final void readFrom(ByteBuffer2 bb) {
		super.readFrom(bb);
		hwModel = bb.readInt();
		settingsVersion = bb.readInt();
		kind = bb.readUnsignedByte();
		details = bb.readString();
		extra = bb.readInt();
	}

	@Override
	public String getPropertyIcon(String name) {
		// Kind 1 gets the backup icon; all other kinds share the configuration icon, matching the
		// two summaries below.
		if (kind == 1) {
			return "artwork/ubntnew_event-backup.png";
		}

		return "artwork/ubntnew_event-configuration.png";

	}

	@Override
	public final String getSummary() {
		if (kind == 1) {
			return "Created configuration backup";
		}

		return "Configured";
	}

	@Override
	public final String getDetails() {
		return details;
	}

	@Override
	public String toString() {
		return "EvtConfigure [ details " + details + ", devId " + devId
				+ " time " + time + "]";
	}
}

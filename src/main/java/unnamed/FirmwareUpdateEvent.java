/*
 * Records a firmware change for a device as event type 4. It has a fixed summary and details built
 * from the device name and the old and new versions.
 */
package unnamed;

public class FirmwareUpdateEvent extends Event {

	public String deviceName;
	public String oldVersion;
	public String newVersion;
	private int extra;

	public FirmwareUpdateEvent() {
		type = 4;
	}

	@Override
	public String getPropertyIcon(String name) {
		return "artwork/ubntnew_event-firmware_update.png";
	}

	@Override
	public final String getSummary() {
		return "Firmware updated";
	}

	@Override
	public final String getDetails() {
		// A null field appears as the text null in the details.
		return deviceName + " (from " + oldVersion + " to " + newVersion + ")";
	}

	@Override
	public final void writeTo(ByteBuffer2 bb) {
		super.writeTo(bb);
		// After the header: old version, new version, device name, then extra, the same order
		// readFrom uses.
		bb.writeString(oldVersion);
		bb.writeString(newVersion);
		bb.writeString(deviceName);
		bb.writeInt(extra);
	}

	@Override
	public final void readFrom(ByteBuffer2 bb) {
		super.readFrom(bb);
		oldVersion = bb.readString();
		newVersion = bb.readString();
		deviceName = bb.readString();
		extra = bb.readInt();
	}

}

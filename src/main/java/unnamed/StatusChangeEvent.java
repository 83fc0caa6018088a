/*
 * Records a device moving from one numeric status to another as event type 8, with an optional
 * note. The status pair decides the summary text and icon. beforeEvent clears the device's
 * monitored values when the status goes from 2 or 3 to 1, 4 or 5. EventStore calls
 * isMonitoringStarted to update the device's heartbeat time.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class StatusChangeEvent extends Event {

	private int oldStatus;
	private int newStatus;
	private String note;

	private String cachedIcon;

	public StatusChangeEvent() {
		type = 8;
	}

	public StatusChangeEvent(int deviceId, int time, int oldStatus,
			int newStatus, String message) {
		this();
		devId = deviceId;
		this.time = time;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
		note = message;
	}

	@Override
	public final void beforeEvent(NodeTree tree) {
		// For example, 2 to 1 or 3 to 5 clears the values, while 1 to 2 or 2 to 3 returns early.
		if (((oldStatus != 2) && (oldStatus != 3))
				|| ((newStatus != 1) && (newStatus != 4) && (newStatus != 5))) {
			return; // only clear values when stopping monitoring
		}

		Device d = (Device) tree.getNode(devId);
		if (d == null) {
			return;
		}

		d.clearMonitoredValues();
	}

	@Override
	public String getPropertyIcon(String name) {
		// Computed from the status pair on the first call and reused on later calls.
		if (cachedIcon == null) {
			if (oldStatus == 4 && newStatus == 1) {
				cachedIcon = "artwork/ubntnew_event-discovered.png";

			} else if (((oldStatus == 0) || (oldStatus == 5)) && newStatus == 1) {
				cachedIcon = "artwork/ubntnew_event-discovered.png";

			} else if (oldStatus == 1 && newStatus == 2) {
				cachedIcon = "artwork/ubntnew_event-monitoring_started.png";

			} else if (oldStatus == 2 && newStatus == 1) {
				cachedIcon = "artwork/ubntnew_event-monitoring_stopped.png";

			} else if (oldStatus == 2 && newStatus == 3) {
				cachedIcon = "artwork/ubntnew_event-went_offline.png";

			} else if (oldStatus == 3 && newStatus == 2) {
				cachedIcon = "artwork/ubntnew_event-connected.png";

			} else if (oldStatus == 3 && newStatus == 1) {
				// A change from 3 to 1 shares the monitoring-stopped icon, but unlike 2 to 1 it
				// gets the generic summary.
				cachedIcon = "artwork/ubntnew_event-monitoring_stopped.png";

			} else {
				cachedIcon = "artwork/ubntnew_event-default.png";
			}
		}

		return cachedIcon;
	}

	@Override
	public final String getSummary() {

		if (oldStatus == 4 && newStatus == 1) {
			return "Moved from 'Ignored' folder back to Topology";
		} else if (((oldStatus == 0) || (oldStatus == 5)) && newStatus == 1)
			return "Discovered";
		else if (oldStatus == 1 && newStatus == 2)
			return "Monitoring started";
		else if (oldStatus == 2 && newStatus == 1)
			return "Monitoring stopped";
		else if (oldStatus == 2 && newStatus == 3)
			return "Gone offline";
		else if (oldStatus == 3 && newStatus == 2)
			return "Came back online";

		return "Status change";
	}

	@Override
	public final String getDetails() {
		// Both statuses index Device.STATUS_NAMES directly, so each must be a valid index into
		// that array.
		return Device.STATUS_NAMES[oldStatus] + " => "
				+ Device.STATUS_NAMES[newStatus];
	}

	@Override
	public final void writeTo(ByteBuffer2 bb) {
		super.writeTo(bb);
		// Statuses are written as single bytes, and a null note as an empty string, so a round
		// trip turns null into "".
		bb.writeByte(oldStatus);
		bb.writeByte(newStatus);
		bb.writeString((note == null) ? "" : note);
	}

	@Override
	public final void readFrom(ByteBuffer2 bb) {
		super.readFrom(bb);
		// The unsigned byte is cast to byte, so values 128 to 255 come back negative; for example,
		// 200 reads as -56.
		oldStatus = (byte) bb.readUnsignedByte();
		newStatus = (byte) bb.readUnsignedByte();
		note = bb.readString();
	}

	public final boolean isMonitoringStarted() {
		if (oldStatus == 1 && newStatus == 2) {
			return true;
		}
		return false;
	}

}

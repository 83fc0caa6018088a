/*
 * Records a device reboot as event type 1, storing a reason int after the common header.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class RebootEvent extends Event {

	private int reason;

	public RebootEvent() {
		type = 1;
	}

	@Override
	public String getPropertyIcon(String name) {
		return "artwork/ubntnew_event-reboot.png";
	}

	public RebootEvent(int devId, int time) {
		this();
		this.time = time;
		this.devId = devId;
	}

	@Override
	public final void beforeEvent(NodeTree tree) {
		// Before the event is applied, every RateProperty among the device's monitored values has
		// its total reset to zero. A missing device or a null value list leaves everything
		// unchanged.
		Device d = (Device) tree.getNode(devId);
		if (d == null) {
			return;
		}

		if (d.monitoredValues != null) {
			for (DeviceProperty p : d.monitoredValues) {
				if (((p instanceof RateProperty))) {
					((RateProperty) p).total = 0.0D;
				}
			}
		}
	}

	@Override
	public final String getSummary() {
		return "Rebooted";
	}

	@Override
	public final void writeTo(ByteBuffer2 bb) {
		super.writeTo(bb);
		bb.writeInt(reason);
	}

	@Override
	public final void readFrom(ByteBuffer2 bb) {
		super.readFrom(bb);
		reason = bb.readInt();
	}

}

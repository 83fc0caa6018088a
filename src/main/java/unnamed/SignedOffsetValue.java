/*
 * Int value stored on the wire as one byte offset below 256, where byte 0 means unset. Reading
 * byte 250 gives -6, and writing -6 sends 250. A zero value never matches, and its text is "n/a"
 * unless the device is heartbeating.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class SignedOffsetValue extends AbstractIntValue {
	@Override
	public final DeviceProperty copy() {
		return new SignedOffsetValue();
	}

	@Override
	public final int readValue(ByteBuffer2 dr) {
		int value = dr.readUnsignedByte();
		rawValue = value == 0 ? 0 : value - 256;
		return rawValue;
	}

	@Override
	public final void writeValue(ByteBuffer2 dw) {
		int reg = rawValue == 0 ? 0 : rawValue + 256;
		dw.writeByte(reg);
	}

	@Override
	public final String getValueAsText(Object obj) {
		if (device.status != HardwareItem.STATUS_HEARTBEATING) {
			return "n/a";
		}
		return super.getValueAsText(obj);
	}

	@Override
	public final boolean matches(Object obj) {
		return super.matches(obj) && rawValue != 0;
	}
}

/*
 * Holds a device value stored as one byte. It is read from a ByteBuffer2 only after a bounds check
 * and written back as a single raw byte.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class ByteProperty extends IntProperty
{
	@Override
	public final DeviceProperty copy()
	{
		return new ByteProperty();
	}

	@Override
	public final int readValue ( ByteBuffer2 buffer )
	{
		// Reading needs at least one unread byte before the limit, and the position moves forward
		// by exactly one per read.
		if (buffer.position + 1 > buffer.limit)
		{
			ByteBuffer2.fail("out-of-bounds reading of byte array buffer");
		}

		return this.rawValue = buffer.data[buffer.position++];
	}

	@Override
	public final void writeValue( ByteBuffer2 buffer )
	{
		buffer.writeRawByte(this.rawValue);
	}

	@Override
	public final String getValueAsText( Object model )
	{
		// The inherited text is shown only while the device is heartbeating; in any other status
		// the text is "n/a".
		return this.device.status != HardwareItem.STATUS_HEARTBEATING ? "n/a" : super.getValueAsText(model);
	}
}

/*
 * Keeps a float reading as its raw int bits and formats it with the field's units for display. The
 * four bytes read from a buffer and the int saved in binary form hold the same bits, so no
 * conversion happens until display.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class FloatProperty extends DeviceProperty
{

	public FloatProperty()
	{
	}

	@Override
	public final DeviceProperty copy()
	{
		return new FloatProperty();
	}

	@Override
	public void saveAsBinary(BinarySerializer binaryserializer)
	{
		binaryserializer.writeInt(rawValue, 10);
	}

	@Override
	public void loadFromBinary(BinarySerializer binaryserializer)
	{
		rawValue = binaryserializer.readInt(10);
	}

	@Override
	public final int readValue(ByteBuffer2 bytebuffer2)
	{
		rawValue = bytebuffer2.readInt();
		return rawValue;
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		// Null while the device isn't heartbeating; otherwise the formatted text is cached until
		// rawValue changes.
		if(device.status != HardwareItem.STATUS_HEARTBEATING)
			return null;
		if(cachedValue != rawValue)
		{
			// the raw value holds the bits of a float
			float f = Float.intBitsToFloat(rawValue);
			// For example, raw bits 0x3F800000 become 1.0f before the units format them.
			cachedText = field.tagged.units.format(f);
			cachedValue = rawValue;
		}
		return cachedText;
	}

	@Override
	public final void writeValue(ByteBuffer2 bytebuffer2)
	{
	}

	@Override
	public final void advanceTo(int i)
	{
	}
}

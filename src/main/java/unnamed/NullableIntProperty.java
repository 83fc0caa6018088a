/*
 * Base for four-byte int properties that use -1 as "no value": the constructor starts there, the
 * text is empty for it and matches rejects it. Text is null while the device isn't heartbeating.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public abstract class NullableIntProperty extends DeviceProperty
{

	public NullableIntProperty()
	{
		rawValue = -1;
	}

	@Override
	public int readValue(ByteBuffer2 bytebuffer2)
	{
		// Reads a signed int, so -1 arriving in the buffer also means no value.
		return rawValue = bytebuffer2.readInt();
	}

	@Override
	public final void writeValue(ByteBuffer2 bytebuffer2)
	{
		bytebuffer2.writeInt(rawValue);
	}

	@Override
	public String getValueAsText(Object nd)
	{
		if(device.status != HardwareItem.STATUS_HEARTBEATING)
			return null;
		if(rawValue == -1)
			return "";
		else
			return super.getValueAsText(nd);
	}

	@Override
	public DeviceProperty copy()
	{
		// Returns null here; subclasses such as NullableIntSubProperty override copy with a real
		// instance.
		return null;
	}

	@Override
	public boolean matches(Object nd)
	{
		if(rawValue == -1 || !device.isOnline())
		{
			return false;
		} else
		{
			return true;
		}
	}

	@Override
	public final void advanceTo(int i)
	{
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
}

/*
 * Holds an interface status as an unsigned byte code and shows it as the matching entry of
 * Device.IFSTATUS_NAMES.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class InterfaceStatusProperty extends DeviceProperty
{

	public InterfaceStatusProperty()
	{
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		// There is no bounds check here: rawValue must be a valid index into
		// Device.IFSTATUS_NAMES, unlike DuplexProperty, which falls back to "Undefined".
		return Device.IFSTATUS_NAMES[rawValue];
	}

	@Override
	public final DeviceProperty copy()
	{
		return new InterfaceStatusProperty();
	}

	@Override
	public void saveAsBinary(BinarySerializer binaryserializer)
	{
		binaryserializer.writeTaggedInt(rawValue, 10);
	}

	@Override
	public void loadFromBinary(BinarySerializer binaryserializer)
	{
		rawValue = binaryserializer.readByte(10);
	}

	@Override
	public final int readValue(ByteBuffer2 bytebuffer2)
	{
		return rawValue = bytebuffer2.readUnsignedByte();
	}

	@Override
	public final void writeValue(ByteBuffer2 bytebuffer2)
	{
		bytebuffer2.writeByte(rawValue);
	}

	@Override
	public final void advanceTo(int i)
	{
	}
}

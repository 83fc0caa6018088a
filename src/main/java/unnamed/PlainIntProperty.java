/*
 * Reads a two-byte unsigned value from a buffer but saves it in binary form as a full int;
 * writeValue and advanceTo are empty final overrides, so nothing goes back into a buffer.
 */
package unnamed;

public class PlainIntProperty extends DeviceProperty
{

	public PlainIntProperty()
	{
	}

	@Override
	public final DeviceProperty copy()
	{
		return new PlainIntProperty();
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
		rawValue = bytebuffer2.readUnsignedShort();
		return rawValue;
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

/*
 * Base for properties carried as one unsigned byte in a buffer but saved as a full int in binary
 * form; advanceTo is a final empty method, so subclasses cannot override it.
 */
package unnamed;

public abstract class IntProperty extends DeviceProperty
{

	@Override
	public int readValue(ByteBuffer2 bytebuffer2)
	{
		return rawValue = bytebuffer2.readUnsignedByte();
	}

	@Override
	public void writeValue(ByteBuffer2 bytebuffer2)
	{
		bytebuffer2.writeByte(rawValue);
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
	public final void advanceTo(int i)
	{
	}
}

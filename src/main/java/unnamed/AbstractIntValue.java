/*
 * Reads and writes a property's raw value as a single unsigned byte, so a value read from a buffer
 * stays within 0 to 255.
 */
package unnamed;

public abstract class AbstractIntValue extends SmoothedRateProperty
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
}

/*
 * Reads and writes a property's raw value as a two-byte unsigned short, so a value read from a
 * buffer stays within 0 to 65535.
 */
package unnamed;

public abstract class AbstractByteProperty extends SmoothedRateProperty
{

	@Override
	public int readValue(ByteBuffer2 bytebuffer2)
	{
		return rawValue = bytebuffer2.readUnsignedShort();
	}

	@Override
	public void writeValue(ByteBuffer2 bytebuffer2)
	{
		bytebuffer2.writeShort(rawValue);
	}
}

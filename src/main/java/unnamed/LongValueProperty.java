/*
 * Keeps an eight-byte value beside the inherited int and shows it as an IP string via
 * CidrBlock.longToIp. readValue fills only the long and returns 0, so rawValue keeps its
 * constructor value of -1 unless loadFromBinary replaces it; matching and display depend on the
 * long.
 */
package unnamed;

public class LongValueProperty extends NullableIntProperty
{

	private long value;

	public LongValueProperty()
	{
	}

	@Override
	public final int readValue(ByteBuffer2 bytebuffer2)
	{
		value = bytebuffer2.readLong();
		return 0;
	}

	@Override
	public void saveAsBinary(BinarySerializer binaryserializer)
	{
		super.saveAsBinary(binaryserializer);
		binaryserializer.writeLong(value, 20);
	}

	@Override
	public void loadFromBinary(BinarySerializer binaryserializer)
	{
		super.loadFromBinary(binaryserializer);
		value = binaryserializer.readLong(20);
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		if(matches(nd))
			return CidrBlock.longToIp(value);
		else
			return null;
	}

	@Override
	public final DeviceProperty copy()
	{
		return new LongValueProperty();
	}

	@Override
	public final Object getValue(Object nd)
	{
		if(matches(nd))
			return Long.valueOf(value);
		else
			return null;
	}

	@Override
	public final boolean matches(Object nd)
	{
		// A long of 0 counts as absent, so getValue and getValueAsText return null for it.
		if(!device.isOnline() || value == 0L)
			return false;
		else
			return true;
	}
}

package unnamed;

/**
 * Sentinel value sent as one signed byte, so 0xff is the missing value -1.
 */
public class SentinelByteProperty extends SentinelIntProperty
{
	@Override
	public final int readValue(ByteBuffer2 buffer)
	{
		return rawValue = (byte)buffer.readUnsignedByte();
	}

	@Override
	public final void writeValue(ByteBuffer2 buffer)
	{
		buffer.writeByte(rawValue);
	}

	@Override
	public final DeviceProperty copy()
	{
		return new SentinelByteProperty();
	}
}

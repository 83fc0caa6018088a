package unnamed;

/**
 * Smoothed four-byte value where -1 means the device reported none; a missing value neither
 * matches nor moves the averages.
 */
public abstract class SentinelIntProperty extends SmoothedRateProperty
{
	public SentinelIntProperty()
	{
		rawValue = -1;
	}

	@Override
	public int readValue(ByteBuffer2 buffer)
	{
		return rawValue = buffer.readInt();
	}

	@Override
	public void writeValue(ByteBuffer2 buffer)
	{
		buffer.writeInt(rawValue);
	}

	@Override
	public final void advanceTo(int now)
	{
		if(rawValue != -1)
			super.advanceTo(now);
		else
			lastTime = now;
	}

	@Override
	public boolean matches(Object owner)
	{
		return rawValue != -1 && super.matches(owner);
	}
}

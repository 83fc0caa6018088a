package unnamed;

/**
 * The 5-minute average of a smoothed property, published beside its current value.
 */
public class ShortTermRateProperty extends DeviceProperty
{
	protected SmoothedRateProperty source;

	public ShortTermRateProperty(SmoothedRateProperty source)
	{
		this.source = source;
	}

	protected float rate()
	{
		return source.shortTermRate;
	}

	@Override
	public final int getValue()
	{
		return Math.round(rate());
	}

	@Override
	public final boolean matches(Object owner)
	{
		return source.matches(owner);
	}

	@Override
	public final String getValueAsText(Object owner)
	{
		return matches(owner) ? super.getValueAsText(owner) : "";
	}

	@Override
	public final int readValue(ByteBuffer2 buffer)
	{
		return 0;
	}

	@Override
	public final void writeValue(ByteBuffer2 buffer)
	{
	}

	@Override
	public final void advanceTo(int time)
	{
	}

	@Override
	public DeviceProperty copy()
	{
		return new ShortTermRateProperty(source);
	}

	@Override
	public final void saveAsBinary(BinarySerializer serializer)
	{
	}

	@Override
	public final void loadFromBinary(BinarySerializer serializer)
	{
	}
}

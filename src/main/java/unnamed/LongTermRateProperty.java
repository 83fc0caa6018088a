package unnamed;

/**
 * The 30-minute average of a smoothed property.
 */
public class LongTermRateProperty extends ShortTermRateProperty
{
	public LongTermRateProperty(SmoothedRateProperty source)
	{
		super(source);
	}

	@Override
	protected final float rate()
	{
		return source.longTermRate;
	}

	@Override
	public final DeviceProperty copy()
	{
		return new LongTermRateProperty(source);
	}
}

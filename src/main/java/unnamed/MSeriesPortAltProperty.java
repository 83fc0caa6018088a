/*
 * A one-byte property that matches only on online devices with the M_SERIES_PROPERTIES feature and
 * only when the value is neither 0 nor 255. The value 255 also bypasses the parent's advanceTo and
 * is written out as 0.
 */
package unnamed;

public class MSeriesPortAltProperty extends AbstractIntValue
{

	public MSeriesPortAltProperty()
	{
	}

	@Override
	public final DeviceProperty copy()
	{
		return new MSeriesPortAltProperty();
	}

	@Override
	public final boolean matches(Object nd)
	{
		FeatureRegistry featureregistry;
		if(!(featureregistry = FeatureRegistryHolder.getInstance()).isFeatureAvailable(FeatureType.M_SERIES_PROPERTIES, device.getPlatform(), device.getFirmwareVersion()))
			return false;
		if(rawValue == 255)
			return false;
		if(rawValue == 0)
			return false;
		else
			return device.isOnline();
	}

	@Override
	public final void advanceTo(int i)
	{
		// With 255 the parent's advanceTo is skipped and only lastTime moves to i.
		if(rawValue != 255)
			super.advanceTo(i);
		else
			lastTime = i;
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		// Empty text, not null, whenever matches fails.
		if(matches(nd))
			return super.getValueAsText(nd);
		else
			return "";
	}

	@Override
	public final void writeValue(ByteBuffer2 bytebuffer2)
	{
		// a raw value of 255 is sent as 0
		if(rawValue != 255)
			bytebuffer2.writeByte(rawValue);
		else
			bytebuffer2.writeByte(0);
	}
}

/*
 * A one-byte property that matches only when the device is online, supports the
 * M_SERIES_PROPERTIES feature and holds a value other than 0 or 255. A value of 255 skips the
 * parent's advanceTo and goes out as 0.
 */
package unnamed;

public class MSeriesPortProperty extends AbstractIntValue
{

	public MSeriesPortProperty()
	{
	}

	@Override
	public final DeviceProperty copy()
	{
		return new MSeriesPortProperty();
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
		// For 255 the parent's advanceTo never runs; lastTime alone is set to i.
		if(rawValue != 255)
			super.advanceTo(i);
		else
			lastTime = i;
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		// Returns an empty string instead of null when matches is false.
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

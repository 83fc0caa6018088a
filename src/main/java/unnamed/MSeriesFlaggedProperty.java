/*
 * A one-byte property shown only for devices whose platform and firmware support the
 * M_SERIES_PROPERTIES feature, and only after a value has been read from a buffer. The read flag
 * is saved after the parent's fields and restored in the same order.
 */
package unnamed;

public class MSeriesFlaggedProperty extends AbstractIntValue
{

	private boolean flagged;

	public MSeriesFlaggedProperty()
	{
		flagged = false;
	}

	@Override
	public final DeviceProperty copy()
	{
		return new MSeriesFlaggedProperty();
	}

	@Override
	public final int readValue(ByteBuffer2 bytebuffer2)
	{
		flagged = true;
		return super.readValue(bytebuffer2);
	}

	@Override
	public final boolean matches(Object nd)
	{
		FeatureRegistry featureregistry;
		// Feature availability is checked first, so an unsupported device fails before the flag or
		// parent checks run.
		if(!(featureregistry = FeatureRegistryHolder.getInstance()).isFeatureAvailable(FeatureType.M_SERIES_PROPERTIES, device.getPlatform(), device.getFirmwareVersion()))
			return false;
		if(!flagged || !super.matches(nd))
			return false;
		else
			return true;
	}

	@Override
	public final String getValueAsText(Object nd)
	{
		// Empty text, not null, when the property doesn't match.
		if(matches(nd))
			return super.getValueAsText(nd);
		else
			return "";
	}

	@Override
	public void saveAsBinary(BinarySerializer binaryserializer)
	{
		super.saveAsBinary(binaryserializer);
		binaryserializer.writeBoolean(flagged, 20);
	}

	@Override
	public void loadFromBinary(BinarySerializer binaryserializer)
	{
		super.loadFromBinary(binaryserializer);
		flagged = binaryserializer.readBoolean(20);
	}
}

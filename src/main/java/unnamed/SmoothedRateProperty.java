package unnamed;

/**
 * Property that also keeps a 5-minute and a 30-minute moving average of its value.
 */
public abstract class SmoothedRateProperty extends DeviceProperty
{
	public int lastTime;
	public float shortTermRate;
	public float longTermRate;

	/**
	 * Each average moves toward the value by the share of its window that passed since the last
	 * step; a gap as long as the window replaces the average by the value.
	 */
	@Override
	public void advanceTo(int now)
	{
		int delta = now - lastTime;
		float shortAlpha = delta < 300 ? delta / 300.0F : 1.0F;
		float longAlpha = delta < 1800 ? delta / 1800.0F : 1.0F;
		shortTermRate = shortTermRate * (1.0F - shortAlpha) + rawValue * shortAlpha;
		longTermRate = longTermRate * (1.0F - longAlpha) + rawValue * longAlpha;
		lastTime = now;
	}

	@Override
	public void saveAsBinary(BinarySerializer serializer)
	{
		serializer.writeInt(rawValue, 10);
		serializer.writeInt(lastTime, 11);
		serializer.writeFloat(shortTermRate, 12);
		serializer.writeFloat(longTermRate, 13);
	}

	@Override
	public void loadFromBinary(BinarySerializer serializer)
	{
		rawValue = serializer.readInt(10);
		lastTime = serializer.readInt(11);
		shortTermRate = serializer.readFloat(12);
		longTermRate = serializer.readFloat(13);
	}
}

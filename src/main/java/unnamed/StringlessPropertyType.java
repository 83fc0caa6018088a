/*
 * A SentinelIntProperty whose copy returns a fresh instance of this type.
 */
package unnamed;

public final class StringlessPropertyType extends SentinelIntProperty
{
	@Override
	public final DeviceProperty copy()
	{
		return new StringlessPropertyType();
	}
}

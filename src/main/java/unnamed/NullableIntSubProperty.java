/*
 * A NullableIntProperty whose copy yields a new NullableIntSubProperty.
 */
package unnamed;

public class NullableIntSubProperty extends NullableIntProperty
{

	public NullableIntSubProperty()
	{
	}

	@Override
	public final DeviceProperty copy()
	{
		return new NullableIntSubProperty();
	}
}

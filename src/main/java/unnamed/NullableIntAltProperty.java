/*
 * A NullableIntProperty whose copy returns a new instance of its own type.
 */
package unnamed;

public class NullableIntAltProperty extends NullableIntProperty
{

	public NullableIntAltProperty()
	{
	}

	@Override
	public final DeviceProperty copy()
	{
		return new NullableIntAltProperty();
	}
}

/*
 * A SignedByteProperty whose filter match needs both the inherited match and a non-zero raw value.
 */
package unnamed;

public class NonZeroSignedByteProperty extends SignedByteProperty
{
	@Override
	public final DeviceProperty copy()
	{
		return new NonZeroSignedByteProperty();
	}

	@Override
	public final boolean matches( Object filter )
	{
		if (super.matches(filter) && this.rawValue != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}

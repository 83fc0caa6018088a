package unnamed;

public class StringProperty extends SentinelIntProperty
{
	@Override
	public final DeviceProperty copy()
	{
		return new StringProperty();
	}

	@Override
	public final String getValueAsText( Object model )
	{
		return this.device.status != 2 ? "n/a" : super.getValueAsText(model);
	}
}

/*
 * A SentinelIntProperty that shows "n/a" unless the device is heartbeating and the inherited text
 * otherwise.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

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
		return this.device.status != HardwareItem.STATUS_HEARTBEATING ? "n/a" : super.getValueAsText(model);
	}
}

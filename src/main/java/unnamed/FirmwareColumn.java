/*
 * Exposes a hardware item's firmware version in display form as the firmware column, and leaves
 * its ordering to HardwareAcComparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class FirmwareColumn extends PropertyDescriptor
{

	@Override
	public final String getName()
	{
		return "firmware";
	}

	@Override
	public final Object getValue(Object nd)
	{
		return ((HardwareItem)nd).getFirmwareVersionDisplay();
	}

	@Override
	public final Comparator createComparator(String s)
	{
		return new HardwareAcComparator(this);
	}
}

/*
 * Reports a device's memory use as a whole percentage, computed from its total memory and the
 * memFree descriptor that carries the same suffix. matches applies the same conditions as
 * getValue, and when they fail getValue returns null and the text is empty.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class MemUsageProperty extends PropertyDescriptor {

	private String	suffix;

	public MemUsageProperty(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public final String getName() {
		return "memUsage~" + suffix;
	}

	@Override
	public final Object getValue(Object forDevice) {
		// Total memory is divided by 1024 before use, so the free value is compared against that
		// scaled total.
		final float totalMemory = ((HardwareItem) forDevice).getTotalMemory() / 1024;

		final PropertyDescriptor memFreeProp = ((Device) forDevice).getDescriptor(DeviceMetaFields.memFree.name + '~' + suffix);
		if (totalMemory > 0 && memFreeProp != null && memFreeProp.matches(forDevice)) {
			final int free = ((int) memFreeProp.getValue(forDevice));
			// With a scaled total of 8000 and 2000 free, the result is 100 - 25 = 75, shown as "75
			// %"; the cast drops any fraction, so 74.6 becomes 74.
			return (int) (100.0f - (free / totalMemory) * 100.0f);
		}

		return null;
	}

	@Override
	public final String getValueAsText(Object forDevice) {
		final Integer v;
		if ((v = (Integer) getValue(forDevice)) != null) {
			return v.toString().concat( " %");
		}
		return "";
	}

	@Override
	public final Comparator createComparator(String format) {
		return new DeviceComparator(this);
	}

	@Override
	public final boolean matches(Object ih) {
		final PropertyDescriptor memFreeProp = ((Device) ih).getDescriptor(DeviceMetaFields.memFree.name + '~' + suffix);
		return ((HardwareItem) ih).getTotalMemory() > 0 &&
				memFreeProp != null && memFreeProp.matches(ih);
	}
}

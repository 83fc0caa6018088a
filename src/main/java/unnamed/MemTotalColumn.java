/*
 * Shows a hardware item's totalMemory as a column: the raw int is the sort value for
 * TotalMemoryComparator, and the text divides it by 1024 and adds " KB".
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

public final class MemTotalColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return Integer.valueOf(((HardwareItem) obj).totalMemory);
	}

	@Override
	public final String getValueAsText(Object obj) {
		int i = ((HardwareItem) obj).totalMemory;
		// Zero shows as empty text; otherwise integer division truncates, so 1500 becomes "1 KB"
		// and 2048 becomes "2 KB".
		if (i == 0) {
			return "";
		} else {
			return (new StringBuilder()).append(String.valueOf(i / 1024)).append(" KB").toString();
		}
	}

	@Override
	public final String getName() {
		return "memTotal";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new TotalMemoryComparator();
	}
}

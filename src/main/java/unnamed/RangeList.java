/*
 * An ArrayList that can remove a range whose end index is inclusive and can clamp an index into 0
 * to size.
 */
package unnamed;

import java.util.ArrayList;

public final class RangeList<T> extends ArrayList<T> {

	public RangeList(final TreeList tl) {

	}

	public final void removeInclusive(int fromIndex, int toIndex) {
		// removeInclusive(2, 4) removes indices 2, 3 and 4.
		removeRange(fromIndex, toIndex + 1);
	}

	int clampIndex(int index) {
		final int sz = size();
		if (index > sz) {
			index = sz;
		}
		if (index < 0) {
			index = 0;
		}
		return index;
	}
}

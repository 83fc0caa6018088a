/*
 * Orders NamedLocation objects by house number as text, ignoring case, so "10" sorts before "9".
 */
package unnamed;

import java.util.Comparator;

final class HouseNoComparator implements Comparator {

	HouseNoComparator(final NamedLocation namedLocation) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final NamedLocation on1 = (NamedLocation) o1;
		final NamedLocation on2 = (NamedLocation) o2;
		return on1.houseNo.compareToIgnoreCase(on2.houseNo);
	}
}

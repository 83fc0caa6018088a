/*
 * Orders NamedLocation objects by suburb, ignoring case; any other argument type fails with
 * ClassCastException at the casts.
 */
package unnamed;

import java.util.Comparator;

final class SuburbComparator implements Comparator {

	SuburbComparator(final NamedLocation namedLocation) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final NamedLocation on1 = (NamedLocation) o1;
		final NamedLocation on2 = (NamedLocation) o2;
		return on1.suburb.compareToIgnoreCase(on2.suburb);
	}
}

package unnamed;

import java.util.Comparator;

/**
 * Orders places by county text, ignoring case.
 */
final class CountyComparator implements Comparator {

	CountyComparator(final NamedLocation namedLocation) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final NamedLocation on1 = (NamedLocation) o1;
		final NamedLocation on2 = (NamedLocation) o2;
		return on1.county.compareToIgnoreCase(on2.county);
	}
}

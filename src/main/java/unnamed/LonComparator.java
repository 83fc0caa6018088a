/*
 * Orders NamedLocation objects by longitude using Float.compareTo, so NaN sorts after every number
 * and -0.0 sorts before 0.0.
 */
package unnamed;

import java.util.Comparator;

final class LonComparator implements Comparator {

	LonComparator(final NamedLocation namedLocation) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final NamedLocation on1 = (NamedLocation) o1;
		final NamedLocation on2 = (NamedLocation) o2;
		return Float.valueOf(on1.lon).compareTo(Float.valueOf(on2.lon));
	}
}

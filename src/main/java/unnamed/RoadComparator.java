/*
 * Orders NamedLocation objects by road, ignoring case; the house number is not part of the
 * comparison.
 */
package unnamed;

import java.util.Comparator;

final class RoadComparator implements Comparator {

	RoadComparator(final NamedLocation namedLocation) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final NamedLocation on1 = (NamedLocation) o1;
		final NamedLocation on2 = (NamedLocation) o2;
		return on1.road.compareToIgnoreCase(on2.road);
	}
}

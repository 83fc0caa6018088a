package unnamed;

import java.util.Comparator;

/**
 * Orders places by state text, ignoring case.
 */
final class StateComparator implements Comparator {

	StateComparator(final NamedLocation namedLocation) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final NamedLocation on1 = (NamedLocation) o1;
		final NamedLocation on2 = (NamedLocation) o2;
		return on1.state.compareToIgnoreCase(on2.state);
	}
}

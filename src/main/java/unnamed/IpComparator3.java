/*
 * Orders DummyNode objects by their ip fields; the constructor argument is ignored, and other
 * types fail the cast.
 */
package unnamed;

import com.alvavia.ac.ui.tests.DummyNode;

import java.util.Comparator;

public final class IpComparator3 implements Comparator {

	public IpComparator3(DummyNode host) {
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		return ((DummyNode) obj1).ip.compareTo(((DummyNode) obj2).ip);
	}
}

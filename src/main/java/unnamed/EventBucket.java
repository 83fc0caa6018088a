/*
 * Per-device sets of packed scale/time keys: every range seen so far, and those added since the
 * last flush.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class EventBucket {

	public Set<Long> known = new HashSet<Long>();

	protected Set<Long> changed = new HashSet<Long>();

}

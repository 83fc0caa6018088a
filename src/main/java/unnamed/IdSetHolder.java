/*
 * Mutable holder pairing an int count with a HashSet of Integer ids. The byte argument is ignored.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class IdSetHolder {
	public int count;
	public Set<Integer> ids = new HashSet<Integer>();

	private IdSetHolder() {}

	public IdSetHolder(byte marker) {
		this();
	}
}

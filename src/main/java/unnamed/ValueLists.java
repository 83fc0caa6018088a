/*
 * Holds a list of names and a list of integers, both null until assigned.
 */
package unnamed;

import java.util.List;

public final class ValueLists {

	public List<String> names;

	public List<Integer> numbers;

	public ValueLists() {

	}
}

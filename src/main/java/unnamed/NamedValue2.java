/*
 * Pairs a name with a value and orders pairs by name, ignoring case; the name defaults to "", so
 * instances built with the no-argument constructor can still be compared.
 */
package unnamed;

public final class NamedValue2 implements Comparable {

	public String	name	= "";

	public Object	value;

	public NamedValue2() {

	}

	public NamedValue2(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public final int compareTo(Object other) {
		return name.compareToIgnoreCase(((NamedValue2) other).name);
	}
}

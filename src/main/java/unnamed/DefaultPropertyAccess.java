/*
 * Gives every PropertySource method an empty default that returns null, false or nothing.
 * getPropertyAsText is built on getProperty, so a subclass that overrides only getProperty also
 * gets text values.
 */
package unnamed;

import java.util.Comparator;

public class DefaultPropertyAccess implements PropertySource {

	@Override
	public Object getProperty(String q) {
		return null;
	}

	@Override
	public String getPropertyAsText(String q) {
		final Object v;
		if ((v = getProperty(q)) != null) {
			return v.toString();
		}
		return null;
	}

	@Override
	public boolean hasProperty(String q) {
		return false;
	}

	@Override
	public String getPropertyIcon(String q) {
		return null;
	}

	@Override
	public void setProperty(String key, Object val) {

	}

	@Override
	public Comparator createComparator(String name) {
		return null;
	}

	@Override
	public PropertyDescriptor getDescriptor(String name) {
		return null;
	}

}

package unnamed;

import java.util.Comparator;

/**
 * Something whose values are read, shown, edited and sorted by property name.
 */
public interface PropertySource
{
	Object getProperty(String name);

	String getPropertyAsText(String name);

	boolean hasProperty(String name);

	String getPropertyIcon(String name);

	void setProperty(String name, Object value);

	Comparator createComparator(String name);

	PropertyDescriptor getDescriptor(String name);
}

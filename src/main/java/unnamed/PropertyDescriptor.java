package unnamed;

import java.util.Comparator;
import java.util.List;

/**
 * Describes one named property: how to read it from its owner, show it as text, sort by it and
 * which entries an editor may offer. The plain descriptor knows no value.
 */
public class PropertyDescriptor
{
	public String getName()
	{
		return null;
	}

	public Object getValue(Object owner)
	{
		return null;
	}

	public String getValueAsText(Object owner)
	{
		Object value = getValue(owner);
		return value != null ? value.toString() : "";
	}

	public boolean matches(Object owner)
	{
		return getValue(owner) != null;
	}

	public Comparator createComparator(String name)
	{
		return null;
	}

	/**
	 * Choices for an editor, or null for free text.
	 */
	public List<NamedValue2> getEntries()
	{
		return null;
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor of a property that takes one of a fixed list of values, each shown by its name.
 */
public class NamedEntryList extends PropertyDescriptor
{
	private List<NamedValue2> entries;
	private String name;

	public NamedEntryList(List<NamedValue2> entries, String name)
	{
		this.entries = entries;
		this.name = name;
	}

	/**
	 * labels and values are parallel: labels[i] names values[i].
	 */
	public NamedEntryList(String[] labels, Object[] values, String name)
	{
		this(new ArrayList<NamedValue2>(), name);
		for(int i = 0; i < labels.length; i++)
			entries.add(new NamedValue2(labels[i], values[i]));
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Object getValue(Object owner)
	{
		return ((PropertySource)owner).getProperty(name);
	}

	/**
	 * The name of the entry holding the owner's value; a value not in the list shows as itself.
	 */
	@Override
	public String getValueAsText(Object owner)
	{
		Object value = getValue(owner);
		for(NamedValue2 entry : entries)
		{
			if(entry.value.equals(value))
				return entry.name;
		}
		return super.getValueAsText(owner);
	}

	@Override
	public List<NamedValue2> getEntries()
	{
		return entries;
	}
}

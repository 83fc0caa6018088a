/*
 * Index of menu entries keyed by page class; getChain follows next links from a page's entry to
 * build the whole chain in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MenuRegistry 
{
	private HashMap<Class<? extends PanelPage>, MenuEntry> entries = new HashMap<Class<? extends PanelPage>, MenuEntry>();
	
	public final MenuEntry register(String name, Class<? extends PanelPage> pageClass, MenuEntry next)
	{
		MenuEntry entry = new MenuEntry(name, pageClass, next);
		// Registering the same page class again replaces its entry, but chains that already point
		// at the old entry keep it.
		entries.put(pageClass, entry);
		return entry;
	}
	
	public final List<MenuEntry> getChain(Class<? extends PanelPage> pageClass)
	{
		List<MenuEntry> chain = new ArrayList<MenuEntry>();
		MenuEntry entry = entries.get(pageClass);
		// A class that was never registered gives an empty list. The next links must not form a
		// cycle, or this loop never ends.
		while (entry != null) 
		{
			chain.add(entry);
			entry = entry.next;
		}
		return chain;
	}
}

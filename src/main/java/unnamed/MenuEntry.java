/*
 * Node of a singly linked menu chain that pairs a display name with a page class; next is the
 * following entry.
 */
package unnamed;

public final class MenuEntry
{
	String name;
	Class<? extends PanelPage> pageClass;
	MenuEntry next;
	
	public MenuEntry() { }
	
	public MenuEntry(String name, Class<? extends PanelPage> pageClass, MenuEntry next)
	{
		this.name = name;
		this.pageClass = pageClass;
		this.next = next;
	}
}

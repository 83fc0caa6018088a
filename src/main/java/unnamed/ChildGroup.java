package unnamed;

/**
 * Row of widgets with a fixed gap between them; a String among the items becomes a text label.
 */
public final class ChildGroup extends Container2
{
	public ChildGroup(int gap, Object... items)
	{
		setLayout(new Border2(gap));
		for (Object item : items) {
			add(item instanceof Widget ? (Widget) item : new TextBlock(String.valueOf(item)));
		}
	}
}

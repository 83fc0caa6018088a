package unnamed;

/**
 * TableLayout data of one child: 1 = left cell, 2 = right cell, 3 = header, 4 = row header; item
 * is the value the row stands for.
 */
public final class ItemKind
{
	public int type;
	public Object item;

	public ItemKind(int type)
	{
		this.type = type;
	}
}

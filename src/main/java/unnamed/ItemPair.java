/*
 * Pairs two widgets with an optional color and tag; TableLayout fills in bounds that cover the row
 * they share.
 */
package unnamed;

public final class ItemPair
{
	public Widget first;
	public Widget second;
	public GLColor color;
	public Bounds bounds;
	public Object tag;

	public ItemPair(Widget l, Widget r) {
		first = l;
		second = r;
	}

	public ItemPair(Widget l, Widget r, Object tag) {
		this.first = l;
		this.second = r;
		this.tag = tag;
	}
}

package unnamed;

/**
 * Scrolled stand-in for a TreeList's rows: it only gives the scroller the size of all rows; the
 * list paints them itself and gets the events bubbling up.
 */
final class Content extends Component
{
	Content(TreeList list)
	{
	}

	@Override
	public final Size measure(Size available, Canvas canvas)
	{
		return size;
	}

	@Override
	public final void draw(Canvas canvas)
	{
	}
}

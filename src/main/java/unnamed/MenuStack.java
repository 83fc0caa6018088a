/*
 * Holds the open menus as an overlay, ordered from root to the deepest submenu. layout sets the
 * stack's bounds to the union of its menus' bounds so that one region covers them all. closeAbove
 * trims the chain when another branch opens.
 */
package unnamed;

public final class MenuStack extends Container2
{
	@Override
	public final void layout( Canvas canvas )
	{
		super.layout( canvas );
		// Replaces the bounds with the union of the children; with no children they stay null.
		bounds = null;
		for( Widget child : children )
		{
			final Menu layer = ( Menu ) child;
			if( bounds == null )
			{
				bounds = new Bounds( layer.getBounds( ) );
				continue;
			}
			final Bounds oldBounds = bounds;
			final Bounds newBounds = layer.getBounds( );
			final int newLeft = Math.min( oldBounds.left, newBounds.left );
			final int newTop = Math.min( oldBounds.top, newBounds.top );
			final int newRight = Math.max( oldBounds.getRight( ), newBounds.getRight( ) );
			final int newBottom = Math.max( oldBounds.getBottom( ), newBounds.getBottom( ) );
			bounds = new Bounds( newLeft, newTop, newRight - newLeft, newBottom - newTop );
		}
	}

	/**
	 * Returns false when the menu is absent or already topmost; otherwise removes every later
	 * menu. Example: [A, B, C] with A removes B and then C.
	 */
	public final boolean closeAbove( final Menu layer )
	{
		int i;
		if( ( i = children.indexOf( layer ) ) == -1 )
		{
			return false;
		}
		if( i == children.size() - 1 )
		{
			return false;
		}
		for( ; i < children.size() - 1; remove( children.get( i + 1 ) ) )
		{ }
		invalidate();
		return true;
	}

	public final boolean contains( Menu layer )
	{
		return children.contains(layer);
	}
}

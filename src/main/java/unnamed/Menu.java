/*
 * Implements a popup menu of MenuItem rows that opens in a MenuStack overlay and can nest
 * submenus. showFrom pushes the menu onto the stack and starts an Animator2 animation. Its onFrame
 * callbacks feed alpha, which measure uses to scale the menu and draw uses to fade it out while
 * closing. handleEvent tracks the highlighted and pressed items from mouse events, opens submenus
 * on release or hover, and starts the close animation when a plain item is released. When an
 * animation finishes, MenuCloseTask fires the pressed item's listener if the menu was closing,
 * then resets the flags.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.Iterator;

public final class Menu extends Container2 implements AnimationListener
{
	/**
	 * Chosen once by debugEnabled; the image's padding is added to the measured size and inset
	 * from the bounds to give the content area.
	 */
	private static String backgroundArtwork= debugEnabled ?
			"artwork/ubntnew_menu_background2_9.png" :
			"artwork/menu_skin_9.png";

	/**
	 * Overlay shared by this menu and the other menus opened from the same parent widget; assigned
	 * in showFrom, so events and frames need showFrom to have run first.
	 */
	protected MenuStack stack;
	private MenuItem highlightedItem;
	protected MenuItem pressedItem;
	protected boolean pressed;
	/**
	 * True from showFrom until MenuCloseTask runs; while set, measure scales the size by alpha.
	 */
	protected boolean visible2;
	/**
	 * Set when a plain item is released; makes draw fade the menu and tells MenuCloseTask to fire
	 * the pressed item's listener.
	 */
	protected boolean closing;
	/**
	 * Last animation progress passed to onFrame.
	 */
	private float alpha;
	private Menu parentMenu;
	private MenuItem parentItem;
	/**
	 * Point the menu hangs from; null means layout derives it from parentItem, as openSubmenu
	 * arranges.
	 */
	private Point anchor;
	private Bounds contentBounds;
	/**
	 * 1 makes layout place the menu so that it extends left of the anchor; any other value places
	 * it at or right of the anchor.
	 */
	private int direction;

	public final void addEmptyItem() { add(new MenuItem()); }

	/**
	 * Drops a trailing separator (an item with a null label); does nothing on an empty menu or
	 * when the last item is a real entry.
	 */
	public final void openHighlighted()
	{
		final MenuItem last = ( MenuItem ) ( children.size() != 0 ? children.get( children.size() - 1) : null );
		if( last != null && last.isSeparator() )
		{
			remove(last);
		}
	}

	/**
	 * Treats '|' as a submenu separator and walks down one level per segment, reusing an item that
	 * has a submenu and an equal label, or else appending a new one. The text after the last '|'
	 * becomes the returned leaf item. Example: "File|Recent|a" reuses or creates File, then Recent
	 * inside it, then adds leaf "a" to Recent. With no '|', the leaf goes straight into this menu.
	 */
	public final MenuItem addItemByPath(final String vPath, final String iconName, final ActionListener2 listener)
	{
		int index;
		String path = vPath;
		Menu menu = this;
		while((index = path .indexOf('|')) != -1 )
		{
			final String name = path.substring(0, index);
			path = path.substring(index + 1);

			Menu submenu;
			// An item with a matching label but no submenu is passed over, so a new submenu item
			// with the same label is appended beside it.
			for (final Iterator<Widget> iterator = menu.children.iterator(); ;)
			{
				if (!iterator.hasNext())
				{
					final MenuItem item = new MenuItem(name);
					final Menu created = new Menu();

					item.setSubmenu(created);
					created.parentMenu = menu;

					// Appended to children directly, so the new item is not passed through add as
					// the leaf is.
					menu.children.add(item);

					submenu = created;
					break;
				}

				final MenuItem item = (MenuItem) iterator.next();
				if (!item.hasSubmenu() || !item.getLabel().equals(name))
					continue;

				submenu = item.getSubmenu();
				break;
			}

			menu = submenu;
		}

		final MenuItem lastItem = new MenuItem( path );
		lastItem.withChangeListener(listener);
		lastItem.setIconPath(iconName);
		menu.add(lastItem);
		return lastItem;
	}

	/**
	 * Clears every item's flags and then sets them only on the items held in highlightedItem and
	 * pressedItem, so at most one item shows each state.
	 */
	private void updateHighlights()
	{
		for( final Iterator<Widget> iterator = children.iterator(); iterator.hasNext(); )
		{
			final MenuItem item = ( MenuItem ) iterator.next();
			item.setHighlighted(false);
			item.setPressed(false);
			if( (highlightedItem == item) )
			{
				item.setHighlighted(true);
			}

			if( (pressedItem == item) )
			{
				item.setPressed(true);
			}
		}
	}

	/**
	 * Claims every point inside the menu for the menu itself, so events reach handleEvent instead
	 * of the items; itemAt does the per-item lookup.
	 */
	@Override
	public final Widget findTargetAt(final Point p)
	{
		if( bounds == null )
		{
			return null;
		}if( bounds.contains(p))
		{
			return this;
		}else
		{
			return null;
		}
	}

	/**
	 * Uses the container's normal child lookup; separators and gaps count as no item.
	 */
	private MenuItem itemAt( Point point )
	{
		Widget current;
		if( ( current = super.findTargetAt( point ) ) instanceof MenuItem )
		{
			final MenuItem item;
			if( ( item = ( MenuItem ) current ).isSeparator() )
			{
				return null;
			}return item;
		}
		return null;
	}

	/**
	 * Closes every menu stacked above this one first, so only one chain of submenus is open.
	 * Clearing the anchor makes the submenu's layout place it beside the item.
	 */
	private void openSubmenu(final MenuItem item)
	{
		log(new StringBuilder( "showing submentu for " ).append(item).toString());
		stack.closeAbove(this);

		Menu submenu;
		( submenu = item.getSubmenu() ).setParent(this);
		submenu.parentItem = item;
		submenu.anchor = null;
		submenu.showFrom(getRoot(), null, 0);
		stack.invalidate();
	}

	/**
	 * Returns false only while the menu has no parent; every other event is consumed.
	 */
	@Override
	protected final boolean handleEvent(BaseEvent event)
	{
		if (parent == null)
		{
			return false;
		}

		switch (event.eventType)
		{
		// Records the item under the pointer as pressed and calls attachWidget only when there is
		// one.
		case 20: {	
			pressedItem = itemAt(((MouseClickEvent) event).position());
			if (pressedItem != null) {	
				attachWidget();
			}

			updateHighlights();
			invalidate();
			requestRedraw();
		}
		break;
		case 22 : {	
			// Stores whether button 3 or 2 was used; MenuCloseTask passes it with the action
			// event.
			pressed = ((MouseClickEvent) event).button == 3
					|| ((MouseClickEvent) event).button == 2;

			// Undoes the attachWidget done when the item was pressed.
			if (getTopWidget() == this) {

				log("releasing...");

				invalidate();
				detachWidget();
			}
			if (pressedItem != null) {

				if (pressedItem.hasSubmenu()) {

					final Menu submenu = (pressedItem.getSubmenu());
					// Releasing on a submenu item opens the submenu if it is not already in the
					// stack; otherwise it only clears the pressed state.
					if (!stack.contains(submenu)) {
						{
							final MenuItem item = pressedItem;
							highlightedItem = pressedItem = null;

							updateHighlights();

							openSubmenu(item);
						}

					} else {	
						pressedItem = null;

						updateHighlights();
						requestRedraw();
					}

				} else {

					// A plain item closes the menu through the animation; the listener fires later
					// in MenuCloseTask, with pressedItem still set.
					final Menu menu = this;

					if( getTopWidget() == menu )
					{
						menu.detachWidget();
					}

					menu.closing = true;
					Animator2.startAnimation( menu, 80, 10 );
				}

			}

		}
		break;
		case 21 : 
		{
			final MouseClickEvent mouseEvent = ( MouseClickEvent ) event;
			final Menu menu = this;
			final MenuItem item = itemAt( mouseEvent.position());
			final MenuItem old = menu.highlightedItem;

			// Hover highlighting is frozen while an item is held down, and it redraws only when
			// the highlighted item changes.
			if(menu.pressedItem == null)
			{
				menu.highlightedItem = item;
				if(old != menu.highlightedItem)
				{
					menu.updateHighlights();
					menu.invalidate();
					menu.requestRedraw();
				}
			}

		}
		break;

		// Drops the highlight, unless an item is held down.
		case 28: 
			if (pressedItem == null && highlightedItem != null) {	
				highlightedItem = null;

				updateHighlights();
				requestRedraw();
			}
			break;

		case 29: 
			final MouseClickEvent mouseEvent;

			// Acts only when hoverInterval equals 50. A highlighted submenu item opens its submenu
			// unless it is already open; any other hover closes the menus above this one.
			if ((mouseEvent = (MouseClickEvent) event).hoverInterval == 50) {
				if (highlightedItem != null && highlightedItem.hasSubmenu()) {

					final Menu submenu = highlightedItem.submenu;
					if (stack.contains(submenu)) {
						return true;
					}

					openSubmenu(highlightedItem);

				} else if (stack.closeAbove(this)) {	
					requestRedraw();
				}

			}
			break;
		}
		return true;
	}

	/**
	 * Width is the widest item plus the widest check/icon column; height is the sum of item
	 * heights. While shown, a root menu scales its height by alpha and a submenu its width.
	 * Example: items of 100x24 and 80x24, icon column 20, root menu at alpha 0.5 gives 120x24
	 * before padding.
	 */
	@Override
	public final Size measure(final Size avail, final Canvas canvas )
	{
		int maxX = 0;
		int maxY = 0;

		int pw = maxItemWidth( canvas );
		for (final Widget elt : children) {
			final Size s = elt.measure(null, canvas);
			maxX = Math.max(maxX, s.width + pw);
			maxY += s.height;
		}

		if( visible2 )
		{
			if ( parentMenu == null ) {
				maxY  = ( int ) ( maxY  * this.alpha );
			} else {
				maxX  = ( int ) ( maxX  * this.alpha );
			}
		}

		final Image2 i = ArtworkRegistry.getImage(backgroundArtwork);
		return new Size(maxX, maxY).withPadding( i.padding );		
	}

	/**
	 * Widest check or icon width over all items, 0 when no item has one; assumes every child is a
	 * MenuItem.
	 */
	private int maxItemWidth(final Canvas canvas) {

		int width = 0;
		for (final Widget elt : this.children) {
			width = Math.max(width, ( ( MenuItem ) elt ).getCheckWidth(canvas) );
		}

		return width;
	}

	/**
	 * Places the menu, clamps it to the screen, then stacks the items down the content area and
	 * gives them all the same width.
	 */
	@Override
	public final void layout( final Canvas canvas )
	{
		int maxItemWidth = maxItemWidth(canvas);

		final Size size = measure(null, canvas);

		// Beside the parent item: if its right edge + 15 + menu width would pass the screen width,
		// the menu opens leftward from the item's left edge, else rightward from its right edge.
		// Example: item right 700, menu 150 wide, screen 800 gives 865 > 800, so direction 1.
		if (anchor == null) {

			final Bounds bounds = parentItem.getBounds();
			int w = getAbsoluteWidth();
			anchor = new Point(bounds.left, bounds.top);

			if (bounds.getRight() + 15 + size.width > w) {
				direction = 1;
				anchor = new Point(bounds.left, bounds.top);
			} else {
				direction = 0;
				anchor = new Point(bounds.getRight(), bounds.top);
			}

		}

		bounds.width = size.width;
		bounds.height= size.height;
		// The 15 and 5 offsets overlap the menu with its anchor; both clamps below then push it
		// back inside the bottom and right screen edges.
		if( direction == 1 )
		{
			bounds.left = ( anchor.x + 15 - bounds.width );
		} else if( parentMenu != null )
		{
			bounds.left = ( anchor.x - 5 );
		} else
		{
			bounds.left = ( anchor.x );
		}
		bounds.top = ( anchor.y - 5 );

		int h = getAbsoluteHeight();
		int w = getAbsoluteWidth();
		if( bounds.getBottom( ) > h )
		{
			bounds.top = ( h - size.height );
		}
		if( bounds.getRight () > w )
		{
			bounds.left = ( w - size.width );
		}

		Image2 i = ArtworkRegistry.getImage(backgroundArtwork );
		contentBounds = bounds.inset(i.padding);
		// Keeps a minimum clip height of 10 for an empty or collapsed menu.
		if( contentBounds.height == 0 )
		{
			contentBounds.height = 10;
		}

		int x = contentBounds.left;
		int y = contentBounds.top;

		int maxX = 0;
		for (final Widget elt : children) {
			MenuItem kid;
			kid = (MenuItem) elt;

			// When no item has an icon, text still starts 15 past the padding.
			kid.setTextOffset(maxItemWidth == 0 ? 15 : maxItemWidth);

			final Size s = elt.measure(null, canvas);
			kid.applyBounds(new Bounds(x, y, s.width, s.height));

			maxX = Math.max(maxX, s.width + maxItemWidth);
			y += s.height;
		}

		// Widens each item to the widest row so highlights fill the whole row.
		for( final Iterator<Widget> iterator = children.iterator(); iterator.hasNext(); )
		{
			final Widget kid;
			( kid = iterator.next() ).getBounds()
			.width = maxX;

			kid.layout( canvas );			
		}	

		needsRedraw = false;
	}

	/**
	 * Direction 1 anchors at the widget's bottom-right corner, otherwise at its bottom-left.
	 */
	public final void showAt(final Widget v, final int direction)
	{
		final Bounds pos = v.getBounds();
		showFrom(v, direction == 1 ? new Point(pos.getRight() , pos.getBottom()) : new Point(pos.left, pos.getBottom() ),
				direction );
	}

	/**
	 * Resets item states and joins the parent's existing MenuStack overlay, or installs a new one.
	 * The 50x50 bounds hold until the first layout replaces them; a null anchor leaves the
	 * position to layout.
	 */
	public final void showFrom(Widget parent, Point anchorTop_v, int direction )
	{
		this.direction = direction;
		for( final Iterator<Widget> iterator = children.iterator( ); iterator.hasNext( ); )
		{
			MenuItem item;
			( item = ( MenuItem ) iterator.next( ) ).setHighlighted( false );
			item.setPressed( false );
		}

		if( !( parent.getOverlayWidget( ) instanceof MenuStack ) )
		{
			stack = new MenuStack();
			parent.addOverlayWidget( stack );
			this.setRootWidget( stack );
		} else
		{
			stack = ( MenuStack ) parent.getOverlayWidget();
		}

		stack.add( this );

		visible2 = true;
		this.bounds = new Bounds(0, 0, 50, 50);

		if( anchorTop_v != null )
		{
			anchor = new Point( anchorTop_v );
		} else
		{
			anchor = null;
		}

		stack.invalidate();
		Animator2.startAnimation( this, 200, 10 );
	}

	/**
	 * Runs for both open and close animations; MenuCloseTask tells them apart by the closing flag.
	 */
	@Override
	public final void onFrame( int frame, float delta, boolean finished )
	{
		alpha = delta;
		stack.invalidate();

		if( finished )
		{
			postRunnable( new MenuCloseTask( this ) );
		}
	}

	/**
	 * Lays out lazily when marked dirty. While closing, alpha fades the background, and only the
	 * highlighted item is drawn, inside the clip.
	 */
	@Override
	public final void draw(final Canvas canvas )
	{
		if( needsRedraw )
		{
			layout( canvas );
		}

		if( closing ) {	
			canvas.setColor(new GLColor(1.0F, 1.0F, 1.0F, 1.0F - alpha));
		} else
		{
			canvas.setColor( GLColor.WHITE );
		}
		canvas.drawImage(backgroundArtwork, bounds);

		Bounds old = canvas.getClip( );
		canvas.setClip(contentBounds);

		if( closing && highlightedItem != null )
		{
			highlightedItem.draw( canvas );
		}else if( !closing )
		{
			paintChildren( canvas );			
		}
		canvas.setClip( old );
	}

	public final int getItemCount()
	{
		return children.size();
	}


}

/*
 * Divides its area between two children, stacked when orientation is 1 and side by side otherwise,
 * with a grip bar between them. clampPosition turns the stored position into the first pane's
 * size, reversing it when direction is not 1 and keeping 20 pixels from each edge. Mouse handling
 * tracks hover over the grip and drags it. animateToggle starts a 200 ms slide that layout
 * advances on each pass. Extra widgets in children2 sit on the grip in the stacked layout, are
 * drawn after it and are hit-tested first.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.List;

public class SplitPane extends Container2
{
    // 1 stacks the panes top and bottom, otherwise they sit side by side
    private int orientation                 = 1;
    /**
     * Raw split offset in pixels; clampPosition reverses and limits it at each use, so it may hold
     * values outside the visible range.
     */
    private int position                    = 50;
    /**
     * Thickness of the grip bar; the second pane starts this many pixels past the end of the
     * first.
     */
    private int gripSize                    = debugEnabled ? 5 : 8;
    private GLColor background              = GLColor.BLACK;
    private boolean dragging                = false;
    private Point dragStart;
    private int dragOrigin;
    /**
     * 1 counts position from the top or left; any other value counts it from the bottom or right
     * edge.
     */
    private int direction                   = 1;
	
	private String normalImage = debugEnabled ? "artwork/ubntnew_dark_vertical_split_normal.png" : "artwork/ubnt_vertsplit_normal.png";
	private String hoverImage = debugEnabled ? "artwork/ubntnew_dark_vertical_split_normal.png" : "artwork/ubnt_vertsplit_hi.png";
	private String gripImage = debugEnabled ? "artwork/ubntnew_vertical_split_grip.png" : "artwork/ubnt_vertsplit_grip.png";
	private String horizontalNormalImage = debugEnabled ? "artwork/ubntnew_dark_horizontal_split_normal.png" : "artwork/ubnt_horizsplit_normal.png";
	private String horizontalHoverImage = debugEnabled ? "artwork/ubntnew_dark_horizontal_split_normal.png" : "artwork/ubnt_horizsplit_hi.png";
	private String horizontalGripImage = debugEnabled ? "artwork/ubntnew_horizontal_split_grip.png" : "artwork/ubnt_horizsplit_grip.png";
	
	private boolean hovered;
	/**
	 * The position restored when a slide ends; an animated toggle saves the current position here,
	 * and setBasePosition sets it directly.
	 */
	private int restorePosition;
	/**
	 * While true, mouse moves, presses and drags are consumed without effect and layout advances
	 * the slide.
	 */
	private boolean animating;
	private int animateTo;
	private int animateFrom;
	private boolean collapseFirst;
	private boolean animated;
	private long animateStartTime;

    public SplitPane()
    {
    }

    public SplitPane(int orientation)
    {
        this.orientation = orientation;
    }
	
    public SplitPane(int orientation, int direction, int position)
    {
        this.orientation = orientation;
        this.direction = direction;
        this.position = position;
    }

	/**
	 * With animated true, the split slides from the current position to 20 pixels, or to width
	 * minus 20 when collapseFirst is set and direction is 1, and the pane is hidden at the end.
	 * With false, the hidden pane is shown first and the split slides from that edge back to
	 * restorePosition.
	 */
	public final void animateToggle( boolean collapseFirst, boolean animated ) {
		this.collapseFirst = collapseFirst;
		this.animated = animated;
		
		animateStartTime = System.currentTimeMillis();
		
		this.animating = true;

		if(animated) {
			restorePosition = this.position;
			
			// remember current pos
			animateFrom = position; 
			
			if( collapseFirst ) 
			{
				if( this.direction == 1 )
					animateTo = (bounds.width - 20) ;
				else
					animateTo = 20;
			}
			else
			{
				animateTo = 20;
			}
		} else {
			
			// Needs both children; get(1) throws when there are fewer.
			final Widget first = children.get(0);
			final Widget second = children.get(1);
		
			// Make the hidden pane visible again
			if( collapseFirst ) 
				second.setVisible(true);
			else
				first.setVisible(true);
				

			animateTo = restorePosition; // restore last manual split position
			if( collapseFirst ) 
			{
				if( this.direction == 1 )
					animateFrom = (bounds.width - 20) ;
				else
					animateFrom = 20;
			}
			else
			{
				animateFrom = 20;
			}
		}
		
		// Capture is released in layout once the slide completes.
		notifyCapture( true );
	}

	public final void setBasePosition(int position) {
		restorePosition = position;
	}

	/**
	 * Without animation: collapsed false shows both panes, and true hides the second pane when
	 * collapseFirst is set and the first otherwise. layout then gives the remaining pane the whole
	 * area.
	 */
	public final void setCollapsed( boolean collapseFirst, boolean collapsed ) 
	{
		final Widget first = children.get(0);
		final Widget second = children.get(1);
		
		if(!collapsed)
        {
            first.setVisible(true);
            second.setVisible(true);
        }
		else
        {
            if( collapseFirst )
            {
                second.setVisible( false );
            }
            else
            {
                first.setVisible( false );
            }
        }

		invalidate();
	}
	
	public final Widget getFirstPane()
	{
		return this.children.get(0);
	}

	public final Widget getSecondPane() {
		return this.children.get(1);
	}

    /**
     * Matches the band from the clamped offset to offset plus gripSize, along y when stacked and
     * along x otherwise, e.g. top 0, offset 100 and gripSize 8 match y 100 to 107.
     */
    private boolean isOnGrip( Point clickedWidget )
    {
        int pos = this.clampPosition( this.position );

		if( this.orientation == 1 )
        {
        	if( clickedWidget.y >= this.bounds.top + pos && clickedWidget.y < this.bounds.top + pos + gripSize) {
        		return true;
        	}
        	return false;
        }

    	if( clickedWidget.x >= this.bounds.left + pos && clickedWidget.x < this.bounds.left + pos + gripSize) {
    		return true;
    	}

        return false;
    }

    /**
     * Redraws and notifies only when the hover state changes. Entering sends state 3 for
     * orientation 2 and 2 for any other orientation; leaving sends 0.
     */
    private void updateHover( MouseClickEvent mouseEvent )
    {
    	boolean wasHovered = hovered;
		this.hovered = isOnGrip( mouseEvent.position() );
		
		if( wasHovered != hovered )
		{
	        requestRedraw();
			
			if( hovered )
			{
				notifyState( this.orientation == 2 ? 3 : 2 );
			}
			else
			{
				notifyState( 0 );
			}
		}
	}

    @Override
    protected final boolean handleEvent( BaseEvent mouseEvent )
    {
        switch( mouseEvent.eventType )
        {
        	case 29: // mouse moved
                if( this.animating )
                    return true;
                
            	MouseClickEvent mq = (MouseClickEvent)mouseEvent;
            		// Hover is updated only for moves whose hoverInterval is 50; every move is
            		// consumed either way.
            		if( mq.hoverInterval != 50 ) {
            			return true;
            		}

            		this.updateHover( mq );
            		return true;
        	
            case 20: // mouse down
            	if( this.animating )
                	return true;
            
                // Start dragging if the mouse is on the grip
                mq = (MouseClickEvent)mouseEvent;
                if( this.isOnGrip( mq.position() ) )
                {
                    // Remembers the press point and the starting position so the drag is measured
                    // from where it began, and captures the mouse until release.
                    this.notifyCapture( true );
                    this.dragStart = mq.position();
                    this.dragging = true;
                    this.dragOrigin = this.position;
                    this.attachWidget();
                    this.invalidate();
                    this.requestRedraw();
                    return false;
                }
                break;
                
            case 21: // mouse drag
            	if( this.animating )
                	return true;
                
                // Update the drag of the split bar
                if( this.dragging )
                {
                	mq = (MouseClickEvent)mouseEvent;

                	// Position moves by the pointer delta along the split axis, negated when
                	// direction is not 1, e.g. origin 100 dragged down 30 with direction 2 gives
                	// 70. The stored value is not clamped.
                	int dx = mq.position().x - this.dragStart.x;
                    int dy = mq.position().y - this.dragStart.y;
                    int pos;

                    if( this.orientation == 1 )
                        pos = this.dragOrigin + ((this.direction == 1) ? dy : -dy);
                    else
                        pos = this.dragOrigin + ((this.direction == 1) ? dx : -dx);

                    	this.position = pos;
                    	this.invalidate();
                    
	                    this.requestRedraw();
                    
                    return true;
                }
                else
                {
	                // With no drag in progress, a drag event only refreshes hover when already
	                // hovered, so moving off the grip is noticed.
	                if(this.hovered)
	                {
	                	this.updateHover( (MouseClickEvent)mouseEvent );
	                }
                }
                
                return true;

            case 22: // mouse up
                if( !this.dragging )
                {
                    return true;
                }

                // Ends the drag, releases capture and fires one change event for the completed
                // drag before relaying out.
                this.dragging = false;
                this.notifyCapture( false );
                this.detachWidget();
                this.fireChange( new ActionEvent2( this ) );
                this.setRootWidget( null );
                this.invalidate();
                this.requestRedraw();
                return true;
            
            case 28: // mouse leave
            	if( this.hovered ) {
            		if( this.hovered ) {
            			this.notifyState( 0 );
            		}
            		
            		this.hovered = false;
	                this.requestRedraw();
            	}
                
                return true;
        }

        return false;
    }

    /**
     * Gives the first pane's size: position as is for direction 1, otherwise the height (stacked)
     * or width minus position, then raised to 20 or lowered to the extent minus 20. E.g. stacked,
     * height 300, direction 2: position 50 gives 250, and 290 gives 10, raised to 20.
     */
    private int clampPosition(final int position) {
    	int pos = 0;
    	
        if( this.orientation == 1 ) 
        {
        	if(this.direction == 1)
        	{
        		// left/top direction
        		pos = position;
        	}
    		else
    		{
    			// right/bottom direction
    			pos = this.bounds.height - position;
    		}
        	
        	if(pos < 20) {
        		pos = 20;
        	} else if( pos > (this.bounds.height - 20)) {
        		pos = this.bounds.height - 20;
        	}
        }
        else
        {
        	if(this.direction == 1)
        	{
        		// left/top direction
        		pos = position;
        	}
    		else
    		{
    			// right/bottom direction
    			pos = this.bounds.width - position;
    		}
    		
        	if(pos < 20) {
        		pos = 20;
        	} else if( pos > (this.bounds.width - 20)) {
        		pos = this.bounds.width - 20;
        	}
        }
		
		return pos;
	}

    @Override
    public final void layout( Canvas du )
    {
		final Widget first = children.get(0);
		final Widget second = children.get(1);
		
		// Progress is elapsed time over 200 ms, e.g. 100 ms into a slide from 300 to 20 gives
		// position 160. At 200 ms or later, an animated collapse hides its pane, position returns
		// to restorePosition and capture ends.
		if( this.animating ) {
			final int dt = (int)(System.currentTimeMillis() - animateStartTime);
        	
			float progress = (float)dt / 200.0f;
			if(progress >= 1.0f) {
				if(animated) {
					if( collapseFirst )
						second.setVisible( false );
					else
						first.setVisible( false );
				}
								
				// After an animated collapse, the old split is kept in position while the pane is
				// hidden, so showing both panes later reopens at that split.
				position = restorePosition;
				animating = false;
				notifyCapture( false );
				
			} else {
				// lerp to target size
				position = animateFrom + (int)(( animateTo - animateFrom ) * progress);
			}
		}
		 
        // Only one pane visible: it gets the whole area
		if( this.hasHiddenPane() )
		{
			// The first pane fills the area when it is visible; otherwise the second does,
			// including when both are hidden.
			if( first.isVisible() ) {
		        first.applyBounds( new Bounds( this.bounds ) );
		        first.layout( du );
			} else {
		        second.applyBounds( new Bounds( this.bounds ) );
		        second.layout( du );
			}
			this.needsRedraw = false;
			return;
		}
		
        // The second pane begins right after the grip, e.g. stacked with top 0, height 400, offset
        // 150 and gripSize 8 gives a second pane at top 158 with height 242.
        int pos = this.clampPosition(position);

        if( this.orientation == 1 )
        {
            first.setBounds(
                this.bounds.left,
                this.bounds.top,
                this.bounds.width,
                pos
            );

            int second_top = this.bounds.top + pos + gripSize;
            second.setBounds(
                this.bounds.left,
                second_top,
                this.bounds.width,
                this.bounds.getBottom() - second_top
            );
            
			// Extra widgets are right-aligned on the grip bar: the first starts childSpacing in
			// from the right edge, each is spaced childGap from the previous one and each is
			// centred within the grip height. E.g. right edge 500 with widths 16 and 20 gives x
			// 474 and 452.
			if( this.children2 != null ) {
				int childRight = this.bounds.getRight() - this.childSpacing; // move in from right edge
				
				for( Widget w : this.children2 ) {
					Size cz = w.measure( null, du );
					int cx = childRight - cz.width;
					w.applyBounds( new Bounds( cx, this.bounds.top + pos + ((this.gripSize - cz.height) / 2), cz.width, cz.height) );
					w.layout(du);
					childRight -= cz.width + this.childGap; // move left over the previous widget
				}
			}
        }
        else
        {
            first.setBounds(
                this.bounds.left,
                this.bounds.top,
                pos,
                this.bounds.height
            );

            int second_left = this.bounds.left + pos + gripSize;
            second.setBounds(
                second_left,
                this.bounds.top,
                this.bounds.getRight() - second_left,
                this.bounds.height
            );
        }

        for( Widget w : this.children )
        {
            w.layout( du );
        }

        this.needsRedraw = false;
    }
    
	@Override
	public final Widget findTargetAt( Point point )
	{
		// Grip widgets are hit-tested before the panes, so they receive clicks even where they
		// overlap the grip.
		if( this.children2 != null )
        {
            for( Widget w : this.children2 )
            {
                Widget target = w.findTargetAt( point );
                if( target != null ) 
					return target;
            }
        }
		return super.findTargetAt( point );
	}

	@Override
    public final void draw( Canvas du )
    {
    	// The grip and its widgets are drawn after super.draw so they appear above it.
    	super.draw( du );
    	
		if( this.hasHiddenPane() ) {
			// Only one pane visible, don't render any borders..
			return;
		}
    		
        int pos = this.clampPosition(position);

        du.setColor( this.background );
        
        if( this.orientation == 1 )
        {
        	du.setColor( GLColor.WHITE );
        	// Stacked: the bar image is stretched across the full width at the split, and the grip
        	// mark is centred horizontally, aligned to the bar's bottom.
        	du.drawImage( this.hovered ? this.horizontalHoverImage : this.horizontalNormalImage, this.bounds.left, this.bounds.top + pos, bounds.width, this.gripSize );
        	
        	if(horizontalGripImage != null) {
        		final Size imageSize = Canvas.getImageSize( this.horizontalGripImage );
        		int x = this.bounds.left + ((bounds.width - imageSize.width)/2);
				du.drawImage( this.horizontalGripImage , x, (this.bounds.top + pos) + this.gripSize - imageSize.height );
        	}
        }
        else
        {
        	// Paint background for the vertical grip
        	du.setColor( GLColor.WHITE );
        	// Side by side: the bar image is stretched over the full height, and the grip mark is
        	// centred vertically at the bar's left edge.
        	du.drawImage( this.hovered ? this.hoverImage : this.normalImage, this.bounds.left + pos, this.bounds.top, this.gripSize, this.bounds.height );
        	
        	if(gripImage != null) {
        		final Size imageSize = Canvas.getImageSize( this.gripImage );
        		int y = this.bounds.top + ((bounds.height - imageSize.height)/2);
				du.drawImage( this.gripImage , this.bounds.left + pos, y ); 
        	}
        }
        
        // Paint the extra widgets placed on the grip
        if( this.children2 != null )
        {
            for( Widget w : this.children2 )
            {
                w.draw( du );
            }
        }
    }
	
	@Override
	public final void paintChildren( Canvas du )
	{
        for( Widget w : this.children )
        {
            // Hidden panes and rootWidget are skipped; each other pane is drawn within its own
            // bounds unless that clip is empty, and the caller's clip is restored after each.
            if( !w.visible || w == this.rootWidget )
                continue;

            Bounds clip = du.getClip();
            du.setClip( w.getBounds() );
            if( !du.isClipEmpty() ) 
            {
                w.draw( du );
            }
            
            du.setClip( clip );
        }
	}

    /**
     * Shifts the raw position without clamping, then invalidates.
     */
    public final void moveBy( int delta )
    {
        this.position += delta;
        invalidate();
    }
    
    /**
     * True when either of the first two children is hidden; needs at least two children.
     */
    public final boolean hasHiddenPane()
	{
		return !(this.getChildren().get(0).isVisible() && this.getChildren().get(1).isVisible());
	}
	
	public final void setOrientation( int orientation )
	{
		this.orientation = orientation;
	}

    public final int getPosition() {
		return this.position;
	}
    
    /**
     * Does not invalidate; the new position takes effect at the next layout.
     */
    public final SplitPane setPosition( int position )
    {
    	this.position = position;
		return this;
    }

	public final void setGripSize( int gripSize )
	{
		this.gripSize = gripSize;
	}

    public final SplitPane setDirection( int direction ) {
    	this.direction = direction;
		return this;
	}

    public final void setNormalImage( String image ) {
    	this.normalImage = image;
	}

	/**
	 * Replaces all six bar and grip images with the light set in one call.
	 */
	public final void useLightTheme() {
		this.normalImage = "artwork/ubntnew_light_vertical_split_normal.png";
		this.hoverImage = "artwork/ubntnew_light_vertical_split_normal.png";
		this.gripImage = "artwork/ubntnew_vertical_split_black_grip.png";
		this.horizontalNormalImage = "artwork/ubntnew_light_horizontal_split_normal.png";
		this.horizontalHoverImage = "artwork/ubntnew_light_horizontal_split_normal.png";
		this.horizontalGripImage = "artwork/ubntnew_horizontal_split_black_grip.png";
	}

    public final void setHoverImage( String image ) {
    	this.hoverImage = image;
	}

    public final void setGripImage(String image) {
    	this.gripImage = image;
	}

	public final void setHorizontalNormalImage( String image ) {
		(this).horizontalNormalImage = image;
	}

	public final void setHorizontalHoverImage( String image ) {
		this.horizontalHoverImage = image;
	}

	public final void setHorizontalGripImage( String image ) {
		this.horizontalGripImage = image;
	}

	public final void setCompactSpacing( int spacing ) {
		this.childSpacing = (5);
	}

	public final void setCompactGap( int gap ) {
		(this).childGap = (5);
	}

	/**
	 * childSpacing is the inset of the first grip widget from the right edge; childGap is the
	 * space between grip widgets.
	 */
	private int childSpacing = 10;
	private int childGap = 2;

	/**
	 * Makes this the parent of each extra widget; null leaves no extra widgets to lay out, draw or
	 * hit-test.
	 */
	public final void setChildren( List<Widget> list  ) {
		(this).children2 = list;
		if(list != null)
			for(Widget w : list) {
				w.setParent( this );
			}
	}

	private List<Widget> children2;
}

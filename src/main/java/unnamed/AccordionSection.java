/*
 * Draws a collapsible section: a 30-pixel header strip with a gradient image, an arrow and the
 * title, and, when expanded, the first child clipped to its own bounds. layout places that child
 * below the header. While the section is collapsed, mouse events track hover and press state. A
 * release passes the section to the parent tab bar when it is collapsible and notifies change
 * listeners. applyEnabled sets the expanded flag, shows or hides the content and, on expansion,
 * calls the registered action listeners.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

final public class AccordionSection extends Container2
{
	/**
	 * When true, an expanded section is drawn with the right arrow and the normal font style;
	 * layout and event handling do not read it.
	 */
	private boolean locked;
	
    private boolean expanded;
    private String title;
    private GLColor headerColor = GLColor.BLACK;
    private boolean pressed;
    private boolean hovered;
	private boolean collapsible = true;
	
	/**
	 * Font-size codes passed to setFontSize: expandedStyle when expanded and unlocked, normalStyle
	 * otherwise.
	 */
	private int normalStyle = 2;
	private int expandedStyle = 3;
    
    /**
     * Created on the first addListener call; stays null until then, which applyEnabled checks
     * before notifying.
     */
    private List<ActionListener2> listeners;

    public AccordionSection( String title, Widget content )
    {
        GLColor.fromRgb( 11711154 );
        GLColor.fromRgb( 8828114 );
        this.title = title;
        
        // Note: only one widget allowed
        add( content );
    }

    @Override
    public final void draw( Canvas du )
    {
    	// Header occupies the top 30 pixels
		final Bounds headerBounds = new Bounds( bounds.left, bounds.top, bounds.width, 30 );
		// Saved so the header clip set while hovering is undone before the content is drawn.
		final Bounds callerClip = du.getClip();
		
		if( this.hovered ) {
			du.setColor( GLColor.YELLOW );
			du.clip( headerBounds );
		}
        
		du.setColor( GLColor.WHITE );
		du.drawImage( hovered ? "artwork/ubntnew_accordion_gradient_hi.png" : "artwork/ubntnew_accordion_gradient.png", headerBounds );
		
        // The title starts 10 pixels in and moves 14 more past the arrow slot, so a section at
        // left 0 draws its text at 24. Non-collapsible sections keep the same indent without an
        // arrow, so titles line up.
        int headerLeft = headerBounds.left + 10 ;
        if( this.collapsible )
        {
        if( this.expanded && !locked ) 
        {
			du.drawImage( "artwork/arrow_down.png", headerLeft , headerBounds.top + 13 );
			headerLeft += 14;
        }
        else
        {
			du.drawImage( "artwork/arrow_right.png", headerLeft , headerBounds.top + 12 );
			headerLeft += 14;
        }
        }
        else
        {
        	headerLeft += 14;
        }
        
        du.setColor( this.headerColor );
        
        int textStyle = (expanded && !locked) ? expandedStyle : normalStyle;
        du.setFontSize( textStyle );
        
        du.drawText( this.title, headerLeft , headerBounds.top, headerBounds.height);
        du.setClip( callerClip );

        // Content is drawn only when expanded, clipped to the bounds layout gave it below the
        // header; the caller's clip is restored afterwards.
        if( expanded )
        {
        	if( children.size() == 0 )
        		return;
        	
	        final Bounds clip = du.getClip();
	        
	        final Widget content = children.get(0);
			du.setClip( content.getBounds() );
			content.draw( du );

	        du.setClip( clip );
        }
    }

    @Override
    protected final boolean handleEvent( BaseEvent event )
    {
        switch( event.eventType )
        {
	        case 20: // mouse down
	        	// An expanded section ignores press and hover: it returns false without passing
	        	// the event to the superclass.
	        	if( this.expanded )
	        		return false;
	        	
	            this.pressed = true;
	            // Paired with detachWidget on the matching mouse up, which only acts if pressed
	            // was set here.
	            this.attachWidget();
	            break;
	
	        case 22: // mouse up
	            if( this.pressed ) {
	                this.detachWidget();
	                this.hovered = false;
	                this.pressed = false;
	                
	                // When collapsible, the parent must be an AnimatedTabBar or this cast throws
	                // ClassCastException.
	                if( this.collapsible )
	                	((AnimatedTabBar)parent).selectTab(this);
	                
	                this.fireChange( new ActionEvent2( this ) );
	                
	                // Non-collapsible sections never reach the tab bar, so they request their own
	                // redraw to clear the hover look.
	                if( !this.collapsible )
	                	requestRedraw();
	            }
	            break;
	        
	        case 27: // mouse enter
	        	if( this.expanded )
	        		return false;
	        	
	        	this.hovered = true;
	        	requestRedraw();
	            break;
	
	        case 28: // mouse leave
	        	if( this.expanded )
	        		return false;
	        	
	        	this.hovered = false;
	        	requestRedraw();
	        	break;
        }
        
        return super.handleEvent( event );
    }
    
    @Override
    public final void layout( Canvas du )
    {
        if( this.expanded ) {
        	if( children.size() == 0 )
        		return;
        	
        	final Widget w = children.get(0);
            // Content fills the area below the 30-pixel header, e.g. a section at top 100 with
            // height 250 gives content at top 130 with height 220. A collapsed section skips this,
            // so its content keeps its old bounds.
            w.applyBounds( new Bounds( this.bounds.left , this.bounds.top + 30, this.bounds.width , this.bounds.height - 30) );
            w.layout( du );
        }
    }
    
    @Override
    public final Widget findTargetAt( Point clickedWidget )
    {
		return super.findTargetAt( clickedWidget );
    }

    public final boolean isExpanded()
    {
		return this.expanded;
    }

    /**
     * Sets the expanded state: true shows the content and sends a new ActionEvent2 to every
     * listener in order, false only hides the content.
     */
    public final void applyEnabled( boolean enabled )
    {
        this.expanded = enabled;
        
        if( this.expanded )
        {
            this.propagateVisible( true );
            
            if( this.listeners != null )
            {
                for( ActionListener2 l : this.listeners ) l.onAction( new ActionEvent2( this ) );
            }
        }
        else
        {
            this.propagateVisible( false );
        }
    }

	public final void setLocked(boolean locked) {
		this.locked  = locked;
	}
    
    public final AccordionSection addListener( ActionListener2 l )
    {
        if( this.listeners == null ) this.listeners = new ArrayList<ActionListener2>();
        
        this.listeners.add( l );
        return this;
    }

    /**
     * Only the first child is shown or hidden; with no children nothing happens.
     */
    private void propagateVisible( boolean visible )
    {
    	if( this.children.size() == 0 ) 
    		return;
    	
    	final Widget child = this.children.get(0);
		child.setVisible( visible );
    }
}

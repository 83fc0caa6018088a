/*
 * Shows a vertical list of text rows with one selected index, -1 meaning none. layout rebuilds a
 * hit-test rectangle per row and, after a selection change, asks the parent Scroller to bring the
 * selected row into view. draw repeats the same row arithmetic to paint text, with a highlight
 * behind the selected row. Keys, clicks and moveSelection change the selection and report it to
 * the ListListener. Moves report a highlight; enter, escape and mouse release report a selection.
 * Row geometry must stay in step between layout and draw, since clicks are matched against the
 * rectangles layout built.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public final class ListBox extends Widget
{
    private List<String> items;
    private Insets2 padding = new Insets2( 2, 2, 2, 2 );
    private GLColor textColor = new GLColor(0.9f,0.9f,0.9f, 1.0f);
    private GLColor selectedColor = GLColor.WHITE;
	private GLColor highlightColor = new GLColor( 0.2f, 0.2f, 0.5f );
    private GLColor normalColor = GLColor.BLACK;
    /**
     * Rebuilt on every layout; mouse down hit-tests against it, so a click before the first layout
     * matches no row.
     */
    private List<Bounds> rowBounds = new ArrayList<Bounds>();
    /**
     * Set by every selection change; layout clears it after scrolling the selected row into view
     * once.
     */
    private boolean dirty = true;
    private ListListener listener;
    /**
     * -1 means nothing selected; the key handlers keep it within -1 to size-1.
     */
    private int selectedIndex = -1;
    private boolean pressed;
    /**
     * Used only as the argument to setFontSize in layout, draw and measure; the gap between rows
     * is the fixed 3 pixels.
     */
    private int rowSpacing = 2;

    public ListBox( List<String> items, ListListener listener )
    {
        this.items = items;
        this.listener = listener;
    }
    
    @Override 
    public final void onRemoved() 
    {
    	// Removing the widget tells the listener through onActivate.
    	this.listener.onActivate();
    }

    @Override
    public final void layout( Canvas du )
    {
        // Compute the bounds of every row
        int y = this.bounds.top + this.padding.top;
        // Cleared before rebuilding so each index matches the current items.
        this.rowBounds.clear();
        du.setFontSize(this.rowSpacing);

        for( int i = 0; i != this.items.size(); i++ )
        {
            if( i != 0 ) y += 3;

            String text = this.items.get( i );
            Size size = du.measureText( text );
			// Each row spans the full width and is the text height plus 2. The next row starts one
			// line height later plus a 3-pixel gap, e.g. line height 16, top padding 2 and top 0
			// give rows at 2, 21 and 40.
			final Bounds rowBounds = new Bounds( this.bounds.left, y, this.bounds.width, size.height + 2 );
			this.rowBounds.add( rowBounds );

            y += du.getLineHeight();
        }

        // Scrolls once per selection change. The parent must be a Scroller, and selectedIndex must
        // be below the number of rows laid out above.
        if( this.dirty && this.selectedIndex != -1 )
        {
            this.dirty = false;
            log( "___________________ ENSURING" );
            
            final Bounds bj = this.rowBounds.get(this.selectedIndex);
			((Scroller)this.parent).scrollIntoView(bj.top, bj.height);
        }

        // Clearing needsRedraw stops draw from laying out again until something sets it.
        this.needsRedraw = false;
    }

    @Override
    public final void draw( Canvas du )
    {
        // Lays out first when needed so the painted rows and the click rectangles agree.
        if( this.needsRedraw ) this.layout( du );
        du.setColor( this.textColor );
        du.clip( this.bounds );
        du.setFontSize(rowSpacing);
        
        int x = this.bounds.left + this.padding.left;
        int y = this.bounds.top + this.padding.top;
        for( int i = 0; i != this.items.size(); i++ )
        {
            if( i != 0 ) y += 3;

            final String text = this.items.get( i );
            final Size size = du.measureText( text );
            
            if( i == this.selectedIndex )
            {
                du.setColor( this.highlightColor );
                // The highlight fills the same rectangle layout stored for this row.
                du.fillRect( this.bounds.left , y, this.bounds.width , size.height + 2 );
            }

            du.setColor( i == this.selectedIndex ? this.selectedColor : this.normalColor );
            du.drawText( text, x + 2, y, size.height );

            y += du.getLineHeight();
        }
    }

    @Override
    protected final boolean handleEvent( BaseEvent event )
    {
        switch( event.eventType )
        {
            case 10: // key down
                // Assumes every event of type 10 is a KeyboardEvent.
                KeyboardEvent keyEvent = (KeyboardEvent)event;
                switch( keyEvent.keyCode )
                {
                    case 38: // up
                        // Up and down stop at the ends; home and end on an empty list select -1.
                        if( selectedIndex > 0 ) selectedIndex--;
                        break;
                        
                    case 40: // down
                        if( selectedIndex < items.size()-1 ) selectedIndex++;
                        break;
                        
                    case 36: // home
                        selectedIndex = items.isEmpty() ? -1 : 0;
                        break;
                        
                    case 35: // end
                        selectedIndex = items.size()-1;
                        break;
                        
                        // Complete selection
                    case 10: // enter
                        // Enter returns false and escape returns true after the same onSelect
                        // call; both return before refresh, so no highlight is sent.
                        listener.onSelect( selectedIndex );
                        return false;
                        
                        // Complete selection
                    case 27: // escape
                        listener.onSelect( selectedIndex );
                        return true;

                }
                // Any other key code also lands here, so every unmatched key still sends
                // onHighlight and invalidates.
                refresh();
                break;

            case 20: // mouse down
            	log( "SL mouse down..." );
                // Select the row that we clicked
                Point clickedWidget = ((MouseClickEvent)event).position();
                // Stays -1 when the click misses every row, leaving the selection and pressed
                // state unchanged.
                int selIndex = -1;
                for( int i = 0; i != this.rowBounds.size(); i++ )
                {
                    if( this.rowBounds.get( i ).contains( clickedWidget ) )
                    {
                        selIndex = i;
                        break;
                    }
                }

                if( selIndex != -1 )
                {
                    this.selectedIndex = selIndex;
                    this.pressed = true;
                    attachWidget();
                    requestRedraw();
                }
                break;

            case 22: // mouse up
                // A selection is reported only when the press began on a row of this list.
                if( this.pressed )
                {
                    this.pressed = false;
                    detachWidget();
                    this.listener.onSelect( this.selectedIndex );
                }
                break;
        }

        // Returns false for every event, handled or not.
        return false;
    }
    
    /**
     * Like the up and down keys, stops at the ends; refresh runs even when the index did not move,
     * so onHighlight still fires.
     */
    public final void moveSelection( boolean up )
    {
        // Select next entry and broadcast it to our owner
        if( up && this.selectedIndex > 0 )
        {
            this.selectedIndex--;
        }
        else if( !up && this.selectedIndex < this.items.size() - 1 )
        {
            this.selectedIndex++;
        }
        
        refresh();
    }
    
    /**
     * Reports the current index as a highlight and sets dirty so the next layout scrolls it into
     * view.
     */
    private void refresh() {
        this.listener.onHighlight( this.selectedIndex );
        this.dirty = true;
        invalidate();
        this.requestRedraw();
    }
    

    @Override
    public final Size measure( Size availableSpace, Canvas du )
    {
        // Height is the sum of the text heights plus 3 between rows, with no per-row 2 pixels,
        // e.g. three rows 14 high give 48, and 52 after padding.
        Size blockSize = new Size();
        du.setFontSize(rowSpacing);

        for( int i = 0; i != this.items.size(); i++ )
        {
            if( i != 0 ) blockSize.height += 3;

            Size rowSize = du.measureText( this.items.get( i ) );
            blockSize.height += rowSize.height;
            // The widest row plus 2 pixels, e.g. three rows of 50 give 52.
            blockSize.width = Math.max( blockSize.width, rowSize.width + 2 );
        }

        return blockSize.withPadding( this.padding );
    }

    public final GLColor getTextColor()
    {
        return this.textColor;
    }

    /**
     * Unlike refresh, notifies no listener and requests no redraw; dirty makes the next layout
     * scroll the row into view.
     */
    public final void setSelectedIndex( int i )
    {
        this.selectedIndex = i;
        this.dirty = true;
        invalidate();
    }

    public final void selectItem( String text )
    {
        // Unknown text leaves the selection unchanged; with duplicates the first match is chosen.
        int selIndex = items.indexOf( text );
        if( selIndex != -1 )
            setSelectedIndex( selIndex );
    }

    public final void setRowSpacing( int rowSpacing )
    {
        this.rowSpacing = rowSpacing;
    }
}

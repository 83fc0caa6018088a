/*
 * Horizontal slider holding a value from 0 to 1, drawn as a track image with a 21-pixel pin.
 * layout turns the value into the pin's x position, and draw runs layout again whenever
 * needsRedraw is set. A press moves the value to the click point (unless it lands on the pin) and
 * starts a drag; moves during the drag shift the value by the pixel distance, clamp it, and fire a
 * change event. debugEnabled selects the thin track and pin artwork.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public class SliderWidget2 extends Component 
{
	/**
	 * The clamps in handleEvent keep this between 0 and 1; 0 puts the pin at bounds.left, 1 at
	 * bounds.left + trackLength.
	 */
	protected float value;
    protected Bounds track, trackBounds;
    private boolean dragging = false;
    private Point dragStart;
    protected int pinX;
    /**
     * Width minus the 21-pixel pin, so at value 1 the pin's right edge meets the right edge of
     * bounds.
     */
    protected int trackLength;
    private float dragStartValue;
    private boolean active;
    
    @Override
    public Size measure(Size size, Canvas canvas) 
    {
		// Preferred size is 650 wide, and 15 high with debug artwork or 21 otherwise.
		return new Size(650, debugEnabled ? 15 : 21);
	}
    
    @Override
    public void layout(Canvas canvas)
    {
    	needsRedraw = false;
    	// The track starts 2 pixels below the top and is 8 high with debug artwork or 16
    	// otherwise.
    	this.trackBounds = new Bounds(bounds.left, bounds.top + 2, bounds.width, debugEnabled ? 8 : 16);
    	this.track = ArtworkRegistry.getImage(debugEnabled ? "artwork/ubntnew_slider_thin_9.png" : "artwork/slider_9.png").getInnerBounds(trackBounds);
    	// For example, width 671 gives trackLength 650, and value 0.5 puts pinX at left + 325.
    	this.trackLength = bounds.width - 21;
    	this.pinX = bounds.left + (int)(trackLength * value);
    }

    @Override
    public final void draw(Canvas canvas) 
    {
        if (needsRedraw)
        	layout(canvas);
        
        // track
        canvas.setColor(GLColor.WHITE);
        canvas.drawImage(debugEnabled ? "artwork/ubntnew_slider_thin_9.png" : "artwork/slider_9.png", trackBounds);    
        drawOverlay2(canvas);
        
        // pin
        canvas.setColor(GLColor.WHITE);
        if (debugEnabled) {
        	canvas.drawImage("artwork/ubntnew_horizontal_slider_pin_up.png", pinX, trackBounds.top - 4);
        } else {
        	canvas.drawImage(active ? "artwork/slider_pin_active.png" : "artwork/slider_pin.png", pinX, bounds.top);
        }
    }
    
    /**
     * Acts only on a real change: it then reports state 1 or 0 and asks for a redraw.
     */
    private void setActive(boolean active) 
    {
        if (this.active == active)
            return;
        
        this.active = active;
        notifyState(active ? 1 : 0);
        requestRedraw();
    }
    
    /**
     * Hit test on a column 21 pixels wide starting at pinX over the full height of bounds; the
     * edges count as inside.
     */
    private boolean isOverPin(Point point)
    {
    	if (point.x >= pinX && point.x <= pinX + 21 && 
    			point.y >= bounds.top && point.y <= bounds.getBottom())
    	{
    		return true;
    	}
    	
    	return false;
    }

    @Override
    protected final boolean handleEvent(BaseEvent event) 
    {
    	switch (event.eventType)
    	{
			case 21: // mouse move
			{
				MouseClickEvent me = (MouseClickEvent)event;
				Point mousePos = me.position();
				 
				if (dragging)
				{
					// The move is measured from the press: with width 671 (650 units), moving 65
					// pixels right from a start value of 0.2 gives 0.3.
					int dragDeltaX = mousePos.x - dragStart.x;
					float oneUnitWidth = 1.0f / (bounds.width - 21);
					value = dragStartValue + (oneUnitWidth * dragDeltaX);
					if (value < 0) {
						value = 0;
					} else if (value >= 1) {
						value = 1;
					}
					
					invalidate();
					fireChange(new ActionEvent2(this));
					requestRedraw();
				} else {
					// Outside a drag, moving over the pin highlights it; only mouse leave turns
					// the highlight off.
					if (isOverPin(me.position()))
						setActive(true);
				}
				
				break;
			}
			
			case 29: // mouse enter
			{
		        MouseClickEvent me = (MouseClickEvent)event;
		        // The pin is highlighted only when the enter event reports a hover interval of
		        // exactly 200.
		        if (me.hoverInterval == 200)
		        	setActive(true);
		        break;
			}

    		case 20: // left button pressed
    		{
    	        MouseClickEvent me = (MouseClickEvent)event;
    	        Point mousePos = me.position(); 
    			// A press off the pin moves the value there and centres the pin on the pointer, 10
    			// being about half the pin width: on width 671, a click at left + 335 gives (335 -
    			// 10) / 650 = 0.5.
    			if (!isOverPin(mousePos)) 
    			{
        	        int btnMiddleX = mousePos.x;
        	        float oneUnitWidth = 1.0f / (bounds.width - 21);
        	        float val = (btnMiddleX - 10 - bounds.left) * oneUnitWidth;
        	        if (val < 0)
        	        	val = 0;
        	        else if (val > 1)
        	        	val = 1;
        	        
        	        this.value = val;
        	        invalidate();
        	        fireChange(new ActionEvent2(this));
        	        requestRedraw();
    			}
    			
    			// Either way the drag starts from the current value, so a press on the pin changes
    			// nothing until the pointer moves.
    			this.dragging = true;
    			this.dragStart = mousePos;
    			this.dragStartValue = value;
    			
    	        // Capture stays on until the matching release below.
    	        attachWidget();
    	        notifyCapture(true);
                break;
    		}
    		
    		case 22: // left button released
    			// A release outside a drag is ignored, so detach and capture-off run once per
    			// drag.
    			if (dragging)
    			{
    				dragging = false;
    				detachWidget();
    				notifyCapture(false);
    			}
    			
    			break;
                
    		case 28: // mouse leave
    			setActive(false);
    			
    			break;
    	}
    	// Every event, handled or not, is reported as consumed.
    	return true;
    }
    
    /**
     * Same value-to-x mapping that layout uses for pinX, available to subclasses.
     */
    protected final int valueToX(float value)
    {
    	int actualSliderSize = bounds.width - 21;
    	return bounds.left + (int)(actualSliderSize * value);
    }
    
    /**
     * Drawn after the track and before the pin; empty here, so subclasses can paint between the
     * two.
     */
    protected void drawOverlay2(Canvas canvas)
    {
    	
    }
}

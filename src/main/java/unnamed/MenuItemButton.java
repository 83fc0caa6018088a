/*
 * Wraps a control panel button in a fixed 280 by 58 box whose background turns light blue while
 * the button is hovered or pressed, and draws an optional grey subtitle. Mouse enter and leave
 * events trigger invalidate and a redraw, so draw can pick the new background.
 */
package unnamed;

public final class MenuItemButton extends BoxPanel 
{
	private Button2 item;
	private String normalBackground = "artwork/ubntnew_transparent_placeholder_9.png";
    private String hoverBackground = "artwork/ubntnew_light_blue_rounded_box_9.png";
    /**
     * measure returns this fixed size whatever spec it is given.
     */
    private Size size = new Size(280, 58);
    private String subtitle;
    
    public MenuItemButton(ControlPanel panel, Button2 button)
    {
    	this.item = button;
		this.image = normalBackground;
		this.labelled = true;
		addBox(0, 0);
		addWithResult(button);
    }

    public MenuItemButton(ControlPanel panel, Button2 button, String description)
    {
        this.item = button;
        // Only items built with a description get the two-space caption padding.
        button.setCaption("  " + button.getCaption());
        this.subtitle = description;
        this.image = normalBackground;
        this.labelled = true;
        addBox(0, 0);
		addWithResult(button);
    }
    
    @Override
    public final Size measure(Size sizeSpec, Canvas canvas)
    {
    	return size;
    }
    
    /**
     * Only mouse enter and leave are consumed; every other event returns false.
     */
    @Override
    protected final boolean handleEvent(BaseEvent event) 
    {
        switch (event.eventType) 
        {
    		case 28: // mouse leave
    		case 29: // mouse enter
				invalidate();
				requestRedraw();
				return true;
				
    		default:
    			return false;
        }
    }
    
    @Override
    public final void draw(Canvas canvas)
    {
    	// The background comes from the wrapped button's hover and press state at each draw, not
    	// from this box's own events.
    	this.image = !item.isHovered() && !item.isPressed() ? normalBackground : hoverBackground;
        super.draw(canvas);
        if (subtitle != null) 
        {
        	canvas.setLineWidth(2);
        	canvas.setColor(GLColor.fromRgb(0x646464));
        	// The subtitle sits at a fixed offset from the box's top-left corner, 72 right and 35
        	// down; afterwards the canvas colour goes back to white.
        	canvas.drawText(subtitle, bounds.left + 72, bounds.top + 35);
        	canvas.setColor(GLColor.WHITE);
        }
    }
}

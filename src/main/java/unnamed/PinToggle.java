/*
 * Draws a button as a pin image, using the down image while the inherited pressed flag is set and
 * the up image otherwise. An optional label is drawn at the centre. Its preferred size is the up
 * image's size, so a label does not enlarge it.
 */
package unnamed;

public final class PinToggle extends Button2
{
    private String pinDownImage = "artwork/very_small_pin_down.png";
    private String pinUpImage = "artwork/very_small_pin_up.png";
    private int pressedOffset = 0;
	
    public PinToggle()
    {
    }

    public PinToggle( String text )
    {
        this.label = text;
    }
    
    public PinToggle( String text, ActionListener2 actionListener )
    {
    	this.label = text;
		addChangeListener( actionListener );
    }

    @Override
    public final void draw( Canvas du )
    {
        du.setColor( GLColor.WHITE );
        
        // The pressed image shifts by pressedOffset pixels both right and down. The offset starts
        // at 0, so there is no shift until setPressed sets it to 1.
        int pressedOffset2 = pressed ? this.pressedOffset : 0;
        du.drawImage(
            pressed
                ? this.pinDownImage
                : this.pinUpImage,
            bounds.left + pressedOffset2,
            bounds.top + pressedOffset2
        );

        if(label != null)
        	du.drawText( this.label, bounds.getCenterX(), bounds.getCenterY() );
    }

    @Override
    public final Size measure( Size availableSpace, Canvas du )
    {
        return Canvas.getImageSize( this.pinUpImage );
    }

    /**
     * Sets one image for both states, so pressing then changes only the offset, not the picture.
     */
    public final void setPinImage( String pinImage )
    {
        this.pinDownImage = pinImage;
        this.pinUpImage = pinImage;
    }

	public final void setPressed(int pressedOffset)
	{
		this.pressedOffset = 1;
	}
}

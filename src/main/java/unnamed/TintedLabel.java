/*
 * Shows a text label that is measured and drawn with its int array passed to the canvas alongside
 * the text, using the inherited fontSize and color. draw lays out first when needsRedraw is set.
 * The text is offset down by half the spare height, e.g. bounds height 30 and line height 16 put
 * it 7 pixels below the top.
 */
package unnamed;

public final class TintedLabel extends TextBlock
{
	private int[] tint;
	
    public TintedLabel( String label, int[] tint)
    {
    	this.text = label;
    	this.tint = tint;
    }
    
    @Override
    public final Size measure( Size availableSpace, Canvas du )
    {
		du.setFontSize( fontSize );
		return du.measureText( this.text, tint );
    }

    @Override
    public final void draw( Canvas du )
    {
    	if( needsRedraw ) {
    		layout(du);
    	}
    	
		du.setFontSize( fontSize );
        du.setColor( this.color );
        
        // Center the text vertically within the bounds
        du.drawText( this.text, this.bounds.left, this.bounds.top + ((bounds.height - du.getLineHeight()) / 2), tint );
    }
}

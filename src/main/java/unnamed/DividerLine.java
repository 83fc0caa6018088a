/*
 * Draws a two-line separator: a fill-colored line along the top edge of the bounds, then a
 * stroke-colored line one pixel lower, shifted one pixel right. measure always asks for 10 by 3
 * whatever space is offered, which leaves room for both lines.
 */
package unnamed;

public final class DividerLine extends Widget
{
    private GLColor fillColor = GLColor.WHITE;
    private GLColor strokeColor = GLColor.GRAY;

    public DividerLine()
    {
    }

    public DividerLine( GLColor fillColor, GLColor strokeColor )
    {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    @Override
    public final void draw( Canvas du )
    {
        int y = this.bounds.top;
        du.setColor( this.fillColor );
        du.drawLines( new int[]
        {
            this.bounds.left, y,
            this.bounds.getRight(), y
        });
        
        du.setColor( this.strokeColor );
        y++;
        du.drawLines( new int[]
        {
            this.bounds.left + 1, y,
            this.bounds.getRight() + 1, y
        });
    }

    @Override
    public final Size measure( Size space, Canvas du )
    {
		return new Size( 10, 3 );
    }
}

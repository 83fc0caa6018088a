/*
 * Draws one menu row or, with a null label, a separator line. A row has an optional check mark or
 * icon drawn left of its text and an arrow when it has a submenu. Menu sets the highlighted,
 * pressed and text-offset state before drawing. The row's size comes from its text plus the
 * check/icon column.
 */
package unnamed;

public final class MenuItem extends Widget
{
    private static GLColor HOVER_COLOR = GLColor.fromRgb( 14281207 );
    private String label;
    private boolean highlighted;
    private boolean pressed;

    /**
     * Set by Menu.layout to the widest check/icon column, so text lines up across all rows.
     */
    private int textOffset;
    private boolean checked;
    private String iconPath;
    private GLColor iconTint;
    protected Menu submenu;

    public MenuItem()
    {
    }

    public final boolean isSeparator()
    {
        return label == null;
    }

    public final String getLabel()
    {
        return label;
    }

    public MenuItem( String label )
    {
        this.label = label;
    }

    public MenuItem( final String label, final ActionListener2 onClick )
    {
        this.label = label;
        if( onClick != null ) addChangeListener( onClick );
    }

    /**
     * The check mark takes precedence over the icon; the image width plus 5, or 0 when neither is
     * set.
     */
    public final int getCheckWidth( final Canvas canvas )
    {
        if( checked || this.iconPath != null )
        {
            final String p = this.checked ? "artwork/ubntnew_menu_check.png" : this.iconPath;

            return Canvas.getImageSize( p ).width + 5;
        } else
        {
            return 0;
        }
    }

    /**
     * Separators are a fixed 20x11. Text rows are the text width plus the icon column (30 when
     * there is none) plus 10, and the text height plus 4. Example: text 60x16 with no icon gives
     * 100x20.
     */
    @Override
    public final Size measure( final Size avail, final Canvas canvas )
    {
        if( isSeparator() )
        {
            return new Size( 20, 11 );
        }
        Size size;

        // Text mode 4 is used for both measuring and drawing, so the sizes match; the caller's
        // mode is restored afterward.
        int saved = canvas.getTextMode();

        canvas.setTextMode( 4 );
        ( size = canvas.measureText( label ) ).width += ( getCheckWidth( canvas ) == 0 ? 30 : getCheckWidth( canvas ) );
        size.width += 10;
        size.height += 4;
        canvas.setTextMode( saved );

        return size;
    }

    @Override
    public final void draw( final Canvas canvas )
    {
        if( isSeparator() )
        {
            canvas.setColor( GLColor.fromRgb( 12829635 ) );

            // A horizontal line across the full width at the vertical center.
            canvas.drawLines( new int[] { bounds.left, bounds.getCenterY( ), bounds.getRight( ), bounds.getCenterY( ) } );
            return;
        }

        if( highlighted || pressed )
        {
            canvas.setColor( HOVER_COLOR );
            canvas.fillRect( bounds );
        }

        int DEFAULT_PADDING = 5;
        // Example: left 0 and offset 20 put the text at 25; a 15-wide icon is drawn at 5, ending 5
        // before the text.
        int x = bounds.left + DEFAULT_PADDING + textOffset;
        if( checked || iconPath != null )
        {
            String p = checked ? "artwork/ubntnew_menu_check.png" : iconPath;

            if( this.iconTint != null )
            {
                canvas.setColor( this.iconTint );
            } else
            {
                canvas.setColor( GLColor.WHITE );
            }

            // Untinted icons are drawn with white.
            canvas.drawImage( p, x - ( Canvas.getImageSize( p ).width + DEFAULT_PADDING ), bounds.top + 6 );
        }
        if( this.submenu != null )
        {
            canvas.setColor( GLColor.WHITE );
            // Arrow sits 15 in from the right edge, vertically centered.
            canvas.drawImage( "artwork/arrow_right.png",
                    bounds.getRight( ) - 10 - 5,
                    bounds.getCenteredTop( 7 ) );
        }

        int saved = canvas.getTextMode();
        canvas.setTextMode( 4 );
        canvas.setColor( GLColor.BLACK );
        canvas.drawText( label, x,
                bounds.top, bounds.height );
        canvas.setTextMode( saved );
    }

    public final void setHighlighted( final boolean value )
    {
        highlighted = value;
    }

    public final void setPressed( final boolean value )
    {
        this.pressed = value;
    }

    public final void setIconPath( String path )
    {
        iconPath = path;
    }

    public final void setIconTint( GLColor color )
    {
        iconTint = color;
    }

    public final void setChecked( final boolean checked )
    {
        this.checked = checked;
    }

    public final void setTextOffset( final int offset )
    {
        textOffset = offset;
    }

    public final Menu getSubmenu()
    {
        return submenu;
    }

    public final void setSubmenu( final Menu submenu )
    {
        this.submenu = submenu;
    }

    public final boolean hasSubmenu()
    {
        return submenu != null;
    }

    @Override
    public final String toString()
    {
        return new StringBuilder( "MenuItem [label=" ).append( label )
                .append( ", isHighlighted=" ).append( highlighted )
                .append( ", isPressed=" ).append( pressed ).append( "]" ).toString();
    }
}

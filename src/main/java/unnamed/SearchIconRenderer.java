/*
 * Draws a SearchBox's icon button: a magnifier while the owner's text field is empty and a cross
 * once it holds text, switching to the highlighted cross while pressed or hovered. It is always
 * the owner's buttonSize, both when measured and when drawn.
 */
package unnamed;

// Icon renderer button
final class SearchIconRenderer extends Button2
{
    private SearchBox owner;

    private String magnifierImage = "artwork/magnifier.png";
    private String crossImage = "artwork/grey_circle_cross_icon.png";
    private String crossOverImage = "artwork/grey_circle_cross_icon_over.png";

    SearchIconRenderer( SearchBox owner )
    {
        this.owner = owner;
    }

    @Override
    public final Size measure( Size space, Canvas du )
    {
        return this.owner.buttonSize;
    }

    @Override
    public final void draw( Canvas du )
    {
        String image = this.magnifierImage;
        if( !this.owner.textField.getText().isEmpty() )
        {
            image = (this.pressed || this.hovered)
                ? this.crossOverImage
                : this.crossImage;
        }

        du.setColor( GLColor.WHITE );
        du.drawImage( image, this.bounds.left, this.bounds.top, this.owner.buttonSize.width, this.owner.buttonSize.height );
    }
}

/*
 * Draws a named image at natural size offset by its padding, and measures as the image size grown
 * by that padding.
 */
package unnamed;

public final class PaddedImage extends Widget
{
    private String imageName;
    private Insets2 padding = new Insets2(0);

    public PaddedImage()
    {

    }

    public PaddedImage(String imageName)
    {
        this.imageName = imageName;
    }

    @Override
    public final Size measure(Size available, Canvas canvas)
    {
        return Canvas.getImageSize(imageName).withPadding(padding);
    }

    @Override
    public final void draw(Canvas canvas)
    {
        canvas.setColor(GLColor.WHITE);
        // Only top and left padding move the image; right and bottom padding add space through
        // measure alone.
        canvas.drawImage(imageName, bounds.left + padding.left, bounds.top + padding.top);
    }

    public final void setPadding(Insets2 padding)
    {
        this.padding = padding;
    }



}

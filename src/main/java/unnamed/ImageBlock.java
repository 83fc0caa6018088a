/*
 * Shows a named image, measuring as the image's own size and drawing it either stretched to its
 * bounds or at natural size from the top-left corner.
 */
package unnamed;

public class ImageBlock extends Widget
{

    private String imageName;
    private boolean stretch;

    public ImageBlock(String imageName)
    {
        this.imageName = imageName;
        this.stretch = false;
    }

    public ImageBlock(String imageName, boolean stretch)
    {
        this.imageName = imageName;
        this.stretch = stretch;
    }

    @Override
    public final Size measure(Size available, Canvas canvas)
    {
        return Canvas.getImageSize(imageName);
    }

    @Override
    public final void draw(Canvas canvas)
    {
        canvas.setColor(GLColor.WHITE);
        // Stretch only changes drawing; measure still reports natural size, so it matters when
        // layout gives different bounds.
        if (stretch)
        {
            canvas.drawImage(imageName, bounds);
        }
        else
        {
            Size size = Canvas.getImageSize(imageName);
            canvas.drawImage(imageName, bounds.left, bounds.top, size.width, size.height);
        }
    }

}

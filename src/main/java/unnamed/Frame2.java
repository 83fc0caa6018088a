/*
 * A container that paints either an image filling its bounds, or an optional background plus an
 * optional border with both diagonals. It then runs the container drawing on top. Its size comes
 * from a fixed size when one was given, otherwise from its layout.
 */
package unnamed;

public final class Frame2 extends Container2
{
    private GLColor background = null;
    private GLColor borderColor = GLColor.GREEN;
    private String image;
    private boolean bordered = true;
    private Size fixedSize;

    public Frame2()
    {
    }

    public Frame2(final GLColor bgColor)
    {
        this.background = bgColor;
    }

    @Override
    public final Size measure(Size available, Canvas canvas)
    {
        // A fixed size takes precedence over the layout.
        if (fixedSize != null || layout == null)
        {
            return fixedSize;
        }
        else
        {
            return layout.measure(available, canvas);
        }
    }

    public Frame2(final GLColor bgColor, final boolean isBordered)
    {
        this.background = bgColor;
        this.bordered = isBordered;
    }

    public Frame2(final GLColor bgColor, final boolean isBordered, final Size mSize)
    {
        this.background = bgColor;
        this.bordered = isBordered;
        this.fixedSize = mSize;
    }

    public Frame2(final String imageName)
    {
        this.image = imageName;
    }

    @Override
    public final void draw(final Canvas canvas)
    {
        // Layout runs first, when a redraw was requested, so bounds are current before anything is
        // painted.
        if (needsRedraw)
        {
            layout(canvas);
        }

        if (image != null)
        {
            // The previous clip is saved and restored so the image stays inside the frame and
            // later drawing keeps its own clip.
            Bounds clip = canvas.getClip();
            canvas.setClip(bounds);
            canvas.setColor(GLColor.WHITE);
            canvas.drawImage(image, bounds);
            canvas.setClip(clip);
        }
        else
        {
            if (background != null)
            {
                canvas.setColor(background);
                canvas.fillRect(bounds);
            }
            if (bordered)
            {
                canvas.setColor(borderColor);
                canvas.drawRect(bounds);
                // draw cross
                canvas.drawLines(new int[]{bounds.left, bounds.top, bounds.left + bounds.width, bounds.top + bounds.height});
                canvas.drawLines(new int[]{bounds.left + bounds.width, bounds.top, bounds.left, bounds.top + bounds.height});
            }
        }
        // Container drawing runs last, after the frame's own fill and outline.
        super.draw(canvas);
    }

    @Override
    public final Insets2 getTexture(){
        return null;
    }
}

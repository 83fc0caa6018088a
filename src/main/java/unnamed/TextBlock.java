/*
 * Single text label drawn in one colour and font size. measure and draw both set the font size
 * first so measured and drawn text agree, and a null text measures as an empty string.
 */
package unnamed;

public class TextBlock extends Widget
{
    protected GLColor color = GLColor.BLACK;
    protected int fontSize = 2;
    public String text;

    public TextBlock() {}

    public TextBlock(final String text)
    {
        this.text = text;
    }

    @Override
    public Size measure(Size available, Canvas canvas)
    {
        canvas.setFontSize(fontSize);
        return canvas.measureText((text == null) ? "" : text);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (needsRedraw)
        {
            // Layout is refreshed when a redraw was requested, so bounds.height is current when
            // passed to drawText.
            layout(canvas);
        }
        canvas.setFontSize(fontSize);
        canvas.setColor(color);
        canvas.drawText(text, bounds.left, bounds.top, bounds.height);
    }


    public final TextBlock setColor(GLColor color)
    {
        this.color = color;
        return this;
    }

    public final String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public final TextBlock setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
        return this;
    }

}

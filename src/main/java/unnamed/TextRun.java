/*
 * A piece of text with a font style whose measured size is computed once and then reused.
 */
package unnamed;

final class TextRun
{
    String text;
    int style;
    private Size cachedSize;

    public TextRun(final MarkdownText markdownText, final String text, final int fontsize)
    {
        this.text = text;
        this.style = fontsize;
    }

    public final Size measure(final Canvas canvas)
    {
        if (cachedSize == null)
        {
            // The canvas font size is restored afterwards, so measuring leaves the caller's
            // drawing state unchanged.
            final int originalFontSize = canvas.getFontSize();
            canvas.setFontSize(style);
            cachedSize = canvas.measureText(text);
            canvas.setFontSize(originalFontSize);
        }
        return cachedSize;
    }
}

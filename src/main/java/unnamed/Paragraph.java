/*
 * Holds one line's text runs and bullet flag; its size is the runs laid side by side, so widths
 * add and height is the tallest run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class Paragraph
{
    List<TextRun> runs = new ArrayList<TextRun>();
    boolean bullet;

    public Paragraph(final MarkdownText markdownText)
    {

    }

    final void addRun(final TextRun textRun)
    {
        runs.add(textRun);
    }

    public final Size measure(final Canvas canvas)
    {
        final Size result = new Size();
        for (TextRun run : runs)
        {
            final Size size = run.measure(canvas);
            result.width += size.width;
            result.height = Math.max(result.height, size.height);
        }
        return result;
    }
}

/*
 * Splits text into one paragraph per line, each holding text runs that are measured and drawn top
 * to bottom. measure and draw share one indent rule, so the reported width matches what is
 * painted: a bulleted paragraph moves right by the bullet image width plus spacing on both sides.
 * A paragraph's height is that of its tallest run, and runs within it sit side by side.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple multi-line text widget. Lines starting with "* " are drawn with a bullet image,
 * lines wrapped in "**" are drawn with a larger font.
 */
public final class MarkdownText extends Widget
{
    private GLColor headingColor = GLColor.BLACK;
    private GLColor textColor = GLColor.WHITE;
    private String bulletImage = "artwork/black_bullet.png";
    private int bulletSpacing = 10;

    private List<Paragraph> paragraphs = new ArrayList<Paragraph>();

    public MarkdownText()
    {

    }

    public MarkdownText(final String markdown)
    {
        setMarkdown(markdown);
    }

    @Override
    public final Size measure(Size available, Canvas canvas)
    {
        Size bulletImageSize = Canvas.getImageSize(bulletImage);
        Size result = new Size();
        // Example: spacing 10 and a 16-wide bullet give an indent of 36, so a 100-wide bullet
        // paragraph counts as 136 wide.
        int indent = bulletSpacing + bulletImageSize.width + bulletSpacing;
        for (Paragraph paragraph : paragraphs)
        {
            Size size = paragraph.measure(canvas);
            result.height += size.height;
            result.width = Math.max(result.width, paragraph.bullet ? size.width + indent : size.width);
        }
        return result;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (needsRedraw)
        {
            layout(canvas);
        }
        canvas.setColor(headingColor);
        Point cursor = new Point(bounds.left, bounds.top);
        for (Paragraph paragraph : paragraphs)
        {
            if (paragraph.bullet)
            {
                final Size size = Canvas.getImageSize(bulletImage);
                int bulletX = cursor.x + bulletSpacing;
                // Centres the bullet on the paragraph height: a 20-high paragraph and an 8-high
                // bullet put it 6 below the cursor.
                int bulletY = cursor.y + paragraph.measure(canvas).height / 2 - size.height / 2;
                canvas.setColor(textColor);
                canvas.drawImage(bulletImage, bulletX, bulletY);
                cursor.x += size.width + bulletSpacing + bulletSpacing;
            }
            for (TextRun run : paragraph.runs)
            {
                final Size size = run.measure(canvas);
                canvas.setColor(headingColor);
                // Each run sets its own font size before drawing, since runs in one paragraph may
                // differ in style.
                canvas.setFontSize(run.style);
                canvas.drawText(run.text, cursor.x, cursor.y, size.height);
                cursor.x += size.width;
            }
            final Size size = paragraph.measure(canvas);
            // After each paragraph the cursor returns to the left edge and moves down by that
            // paragraph's height.
            cursor.x = bounds.left;
            cursor.y += size.height;
        }
    }

    /**
     * Replaces any text previously set for this widget.
     *
     * @param markdown
     */
    public final void setMarkdown(final String markdown)
    {
        // Blank lines between text become empty paragraphs, while trailing blank lines are dropped
        // by split; the old list is replaced, not appended to.
        final String[] lines = markdown.split("\n");
        this.paragraphs = new ArrayList<Paragraph>();
        for (String line : lines)
        {
            Paragraph paragraph = new Paragraph(this);
            line = line.replace("\n", "");
            if (line.startsWith("* "))
            {
                line = line.replace("* ", "");
                paragraph.bullet = true;
                paragraph.addRun(new TextRun(this, line, 2));
            }
            else if (line.startsWith("**") && line.endsWith("**"))
            {
                // Every "**" is removed, so "**Title**" becomes the run "Title".
                line = line.replace("**", "");
                paragraph.addRun(new TextRun(this, line, 3));
            }
            else
            {
                paragraph.addRun(new TextRun(this, line, 2));
            }
            paragraphs.add(paragraph);
        }
    }
}

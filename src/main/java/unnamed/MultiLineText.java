package unnamed;

/**
 * Text block that shows each line of its text on a row of its own.
 */
public final class MultiLineText extends TextBlock
{
	private String[] lines()
	{
		return text == null ? new String[0] : text.split("\n");
	}

	@Override
	public final Size measure(Size available, Canvas canvas)
	{
		canvas.setFontSize(fontSize);
		Size size = new Size(0, 0);
		for (String line : lines()) {
			Size s = Canvas.measureText(line);
			size.width = Math.max(size.width, s.width);
			size.height += s.height;
		}
		return size;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.setFontSize(fontSize);
		canvas.setColor(color);
		int y = bounds.top;
		for (String line : lines()) {
			canvas.drawText(line, bounds.left, y);
			y += Canvas.measureText(line).height;
		}
	}
}

package unnamed;

/**
 * Content area shown while nothing is selected: a message centered in grey.
 */
public final class PlaceholderPanel extends Container2
{
	private TextBlock message;

	public PlaceholderPanel(String text)
	{
		message = new TextBlock(text).setColor(GLColor.GRAY).setFontSize(5);
		add(message);
	}

	@Override
	public final void layout(Canvas canvas)
	{
		Size size = message.measure(null, canvas);
		message.applyBounds(new Bounds(bounds.getCenteredLeft(size.width), bounds.getCenteredTop(size.height), size.width, size.height));
		needsRedraw = false;
	}
}

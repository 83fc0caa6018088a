package unnamed;

/**
 * Section header of a form: a title over a separator line, with an optional widget on the right.
 */
public final class HeaderText extends Container2
{
	private TextBlock title;
	private Widget value;

	public HeaderText(String text)
	{
		this(text, null);
	}

	public HeaderText(String text, Widget value)
	{
		title = new TextBlock(text).setFontSize(3);
		add(title);
		if (value != null) {
			this.value = value;
			add(value);
		}
	}

	@Override
	public final Size measure(Size available, Canvas canvas)
	{
		Size size = title.measure(available, canvas);
		if (value != null) {
			Size v = value.measure(available, canvas);
			size = new Size(size.width + 10 + v.width, Math.max(size.height, v.height));
		}
		return new Size(size.width, size.height + 4);
	}

	@Override
	public final void layout(Canvas canvas)
	{
		Size t = title.measure(null, canvas);
		title.applyBounds(new Bounds(bounds.left, bounds.top, t.width, bounds.height - 4));
		if (value != null) {
			Size v = value.measure(null, canvas);
			value.applyBounds(new Bounds(bounds.getRight() - v.width, bounds.top, v.width, bounds.height - 4));
			value.layout(canvas);
		}
		needsRedraw = false;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		super.draw(canvas);
		canvas.setColor(GLColor.GRAY);
		canvas.drawLine(bounds.left, bounds.getBottom() - 2, bounds.getRight(), bounds.getBottom() - 2);
	}
}

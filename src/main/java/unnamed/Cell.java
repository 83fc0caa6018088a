package unnamed;

/**
 * Container that lays its children out in a row inside a margin, over an optional background
 * image.
 */
public class Cell extends Container2
{
	private int margin;
	private String backgroundImage;

	public Cell()
	{
		setLayout(new RowLayout(0, 2, 0, false));
	}

	public final void setMargin(int margin)
	{
		this.margin = margin;
	}

	public final void setBackgroundImage(String backgroundImage)
	{
		this.backgroundImage = backgroundImage;
	}

	@Override
	public final Insets2 getTexture()
	{
		return new Insets2(margin);
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (backgroundImage != null) {
			canvas.setColor(GLColor.WHITE);
			canvas.drawImage(backgroundImage, bounds);
		}
		super.draw(canvas);
	}
}

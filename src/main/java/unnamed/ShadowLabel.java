package unnamed;

/**
 * Dropshadowed text label.
 */
public final class ShadowLabel extends TextField {
	
	/**
	 * Shadow color.
	 */
	private GLColor shadowColor = GLColor.WHITE;
	
	/**
	 * Default text color.
	 */
	private static GLColor defaultShadowColor = new GLColor(0.1f, 0.1f, 0.1f);
	
	/**
	 * Empty label.
	 */
	public ShadowLabel() {
		// The text color, not the shadow, takes the dark default; the shadow stays white.
		this.textColor = defaultShadowColor;
	}
	
	/**
	 * Shadow with initial text.
	 * @param text Text on display
	 */
	public ShadowLabel(String text) {
		super(text);
		this.textColor = defaultShadowColor;
	}

	@Override
	public final Size measure(Size available, Canvas canvas) {
		// Measures with fixed font size 5, while draw uses fontSize, so the two can differ.
		canvas.setFontSize(5);
		return Canvas.measureText(text);
	}

	@Override
	public final void draw(Canvas canvas) {
		final int x = bounds.left;
		final int y = bounds.top + (bounds.height-canvas.getLineHeight())/2;

		canvas.setFontSize(fontSize);
		canvas.setColor(shadowColor);
		// The shadow is drawn first, offset by 2,1, so the text is painted over it.
		canvas.drawText(text, x+2, y+1);
		canvas.setColor(this.textColor);
		canvas.drawText(text, x, y);
	}
}

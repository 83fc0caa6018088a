/*
 * Draws a text block that is cut to fit and ended with an ellipsis when maxWidth is set. layout
 * computes the cut copy and draw paints it.
 */
package unnamed;

public final class TruncatedLabel extends TextBlock {
	/**
	 * A value of -1 means there is no width limit.
	 */
	private int maxWidth = -1;

	private String text2;

	public TruncatedLabel(String caption) {
		super(caption);
	}

	public TruncatedLabel(String caption, int fontSize, int maxWidth) {
		super(caption);
		this.fontSize = fontSize;
		this.maxWidth = maxWidth;
	}

	@Override
	public final Size measure(Size availableBounds, Canvas g) {
		Size bounds = super.measure(availableBounds, g);
		if (maxWidth == -1)
			return bounds;
		if (bounds.width > maxWidth)
			return new Size(maxWidth, bounds.height);
		else
			return bounds;
	}

	@Override
	public final void draw(Canvas g) {
		if (needsRedraw)
			layout(g);

		g.setFontSize(fontSize);
		g.setColor(color);

		g.drawText(text2, bounds.left, bounds.top, bounds.height);
	}

	@Override
	public final void layout(Canvas g) {
		needsRedraw = false;

		g.setFontSize(fontSize);

		int length = text.length();

		int usableWidth = maxWidth == -1 ? Integer.MAX_VALUE
				: maxWidth;
		// Ten units below the limit are kept free for the ellipsis.
		int minWidth = usableWidth - 10;

		// shorten the text until it fits, leaving room for the ellipsis
		for (; length >= 0; length--) {
			int strwidth = g.measureText(text.substring(0, length)).width;

			if (((length == text.length())) && (strwidth < usableWidth)) {
				break;
			}
			if (strwidth < minWidth) {
				break;
			}
		}
		// With maxWidth 100 and text 130 wide, the loop shortens the prefix until it measures
		// under 90, then appends "...". If no prefix fits, the label shows only "...".
		if (length == text.length()) {
			text2 = text;
		} else {
			if (length >= 0)
				text2 = text.substring(0, length);
			else {
				text2 = "";
			}
			text2 += "...";
		}
	}

	@Override
	public final void setText(String caption) {
		super.setText(caption);
		text2 = null;
		invalidate();
	}
}

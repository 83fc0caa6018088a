/*
 * A button with a fixed 16 by 16 size that draws one of three images, where pressed takes priority
 * over hovered. Clicks reach an optional listener that is added at construction.
 */
package unnamed;

public final class CloseButton extends Button2 {
	public static final Size SIZE = new Size(16,16);
	private String normalImage2 = "artwork/ubntnew_close_button_normal.png";
	private String highlightedImage = "artwork/ubntnew_close_button_highlighted.png";
	/**
	 * Same path as the normal image, so only hover changes the look.
	 */
	private String pressedImage2 = "artwork/ubntnew_close_button_normal.png";

	public CloseButton() {
	}

	@Override
	public final Size measure(Size available, Canvas canvas) {
		return SIZE;
	}

	public CloseButton(ActionListener2 listener) {
		if (listener != null)
			addChangeListener(listener);
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.setColor(GLColor.WHITE);
		final String img = pressed ? pressedImage2 :
			hovered ? highlightedImage : normalImage2;
		// Always drawn at SIZE from the top-left corner, whatever size the bounds have.
		canvas.drawImage(img,bounds.left,bounds.top,SIZE.width,SIZE.height);
	}
}

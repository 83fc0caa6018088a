/*
 * Draws a fixed-size back button from one of three images, chosen by pressed and hover state, with
 * a shadowed Back caption.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class BackButton extends Button2 {
	/**
	 * Shared by all instances; measure returns this same object whatever size is offered.
	 */
	private static Size buttonSize = new Size(52, 22);
	private String upArtwork = "artwork/cpanel_back_button_up.png";
	private String overArtwork = "artwork/cpanel_back_button_over.png";
	private String downArtwork = "artwork/cpanel_back_button_down.png";

	public BackButton() {
	}

	/**
	 * A null listener is accepted and simply not registered.
	 */
	public BackButton(ActionListener2 actionListener) {
		if (actionListener != null) {
			addChangeListener(actionListener);
		}
	}

	@Override
	public Size measure(Size size, Canvas canvas) {
		return buttonSize;
	}

	@Override
	public void draw(Canvas canvas) {
		Object object = null;
		int font;
		Point point1;
		Size size1;
		Point point;
		
		canvas.setColor(GLColor.WHITE);
		object = upArtwork;

		// Pressed takes priority over hover, so a pressed button shows the down image even while
		// hovered.
		if (pressed) {
			object = downArtwork;
		} else if (hovered) {
			object = overArtwork;
		}

		String imagePath = (String) object;
		canvas.drawImage(imagePath, bounds.left,
				bounds.top, buttonSize.width,
				buttonSize.height);
		// Colors and caption are set again on every draw, so values assigned elsewhere are
		// overwritten.
		this.textColor3 = GLColor.WHITE;
		this.shadowColor = GLColor.DARK_GRAY;
		caption = "Back";
		// The current font is saved here and restored at the end, leaving the canvas font as it
		// was found.
		font = canvas.getFont();
		canvas.setFont(fontSize);
		size1 = canvas.measureText(caption);
		(point = new Point(0, 0)).y = imageBounds.getCenteredTop(size1.height) + verticalOffset;
		// The caption is centered in imageBounds and then moved 5 units to the right.
		point.x = imageBounds.getCenteredLeft(size1.width) + 5;

		// The shadow is drawn one unit above the text position and painted first, so the text
		// covers it; both layers use half alpha.
		point1 = new Point(point.x, point.y - 1);
		canvas.setColor(shadowColor);
		canvas.setColorRgba(shadowColor.red, shadowColor.green, 
								 shadowColor.blue, 0.5F);
		canvas.drawText(caption, point1.x, point1.y);
		canvas.setColor(textColor3);
		canvas.setColorRgba(textColor3.red, textColor3.green, 
								 textColor3.blue, 0.5F);
		canvas.drawText(caption, point.x, point.y);
		
		canvas.setFont(font);
	}
}

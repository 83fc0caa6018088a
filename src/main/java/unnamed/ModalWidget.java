package unnamed;

/**
 * Tooltip shown in the canvas overlay; the canvas closes it when the mouse moves.
 */
public final class ModalWidget extends Widget {
	private String text;

	public ModalWidget(String text) {
		this.text = text;
	}

	/** Shows the tooltip with its top left at x,y in the root widget. */
	public final void show(int x, int y, Widget root) {
		Size size = Canvas.measureText(text);
		setBounds(x, y, size.width + 8, size.height + 4);
		root.addOverlayWidget(this);
		root.requestRedraw();
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.setColor(GLColor.OFF_WHITE);
		canvas.fillRect(bounds);
		canvas.setColor(GLColor.DARK_GRAY);
		canvas.drawRect(bounds);
		canvas.setColor(GLColor.BLACK);
		canvas.drawText(text, bounds.left + 4, bounds.top + 2);
	}
}

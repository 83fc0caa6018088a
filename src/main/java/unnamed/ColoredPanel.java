/*
 * A container that fills its bounds with one color and then draws its children on top. getTexture
 * returns the Insets2 given to setHandler, and null until setHandler is called.
 */
package unnamed;

public class ColoredPanel extends Container2 {
	private GLColor paint;

	public ColoredPanel(final GLColor paint) {
		this.paint = paint;
	}

	public final void setPaint(final GLColor paint) {
		this.paint = paint;
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.setColor(paint);
		canvas.fillRect(bounds);
		super.draw(canvas);
	}

	private Insets2 handler = null;

	@Override
	public Insets2 getTexture() {
		return handler;
	}

	public final void setHandler(Insets2 handler) {
		this.handler = handler;
	}
}

/*
 * Paints a 50-pixel band across the top of the tab area with a dividing line under it, then lets
 * TabContainer draw with the colour set to white.
 */
package unnamed;

final class PlotDecorator extends TabContainer {
	PlotDecorator(UserEditPanel owner) {
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.setColor(GLColor.fromRgb(15395562));
		canvas.fillRect(bounds.left, bounds.top, bounds.width, 50);
		canvas.setColor(GLColor.fromRgb(11711154));
		canvas.drawLine(bounds.left, bounds.top + 50, bounds.getRight(), bounds.top + 50);
		canvas.setColor(GLColor.WHITE);
		super.draw(canvas);
	}
}

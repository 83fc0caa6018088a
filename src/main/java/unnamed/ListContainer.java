/*
 * Toolbar container for list pages. It paints a filled background, then its children, then borders
 * on its left and top edges only.
 */
package unnamed;

final class ListContainer extends Container2 {
	ListContainer(BaseNodeListPage listPage) {
		// NoOp
	}
	
	@Override
	public final void draw(Canvas canvas) {
		// The background is filled first so the children drawn by super.draw() sit on top of it.
		canvas.setColor(BaseNodeListPage.rowColor);
		canvas.fillRect(bounds);
		super.draw(canvas);
		canvas.setColor(BaseNodeListPage.headerColor);
		// left and top border lines
		canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.getBottom());
		canvas.setColor(BaseNodeListPage.headerColor);
		canvas.drawLine(bounds.left, bounds.top, bounds.getRight(), bounds.top);
		// Resets the colour to white so later drawing does not keep using the border colour.
		canvas.setColor(GLColor.WHITE);
	}

	@Override
	public final Insets2 getTexture() {
		// The same 10-unit inset on all four sides.
		return new Insets2(10, 10, 10, 10);
	}
}

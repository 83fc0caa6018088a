package unnamed;

/**
 * Toolbar container that is filled with the row color and has a left and top border.
 */
final class ListContainer extends Container2 {
	ListContainer(BaseNodeListPage listPage) {
		// NoOp
	}
	
	@Override
	public final void draw(Canvas canvas) {
		canvas.setColor(BaseNodeListPage.rowColor);
		// The fill happens before super.draw, so the buttons are drawn on top of the background.
		canvas.fill(bounds);
		super.draw(canvas);
		canvas.setColor(BaseNodeListPage.headerColor);
		// left and top border lines
		canvas.fillRect(bounds.x, bounds.y, bounds.x, bounds.bottom());
		canvas.setColor(BaseNodeListPage.headerColor);
		canvas.fillRect(bounds.x, bounds.y, bounds.right(), bounds.y);
		canvas.setColor(GLColor.WHITE);
	}

	@Override
	public final Insets2 getTexture() {
		// Ten-pixel padding on every side.
		return new Insets2(10, 10, 10, 10);
	}
}

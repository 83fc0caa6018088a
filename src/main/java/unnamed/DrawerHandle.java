package unnamed;

/**
 * Round handle in a Drawer's corner: a click tells its listeners, and the arrow points up while
 * the drawer is collapsed and down while it is expanded.
 */
final class DrawerHandle extends Component
{
	static final Size SIZE = new Size(24, 24);

	private boolean expanded;
	private boolean hovered;

	final void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	@Override
	public final Size measure(Size available, Canvas canvas)
	{
		return SIZE;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.setColor(hovered ? GLColor.WHITE : GLColor.LIGHT_GRAY);
		canvas.fillCircle(bounds.left, bounds.top, SIZE.width);
		canvas.setColor(GLColor.WHITE);
		String arrow = expanded ? "artwork/small_grey_arrow_down.png" : "artwork/small_grey_arrow_up.png";
		Size size = Canvas.getImageSize(arrow);
		canvas.drawImage(arrow, bounds.getCenteredLeft(size.width), bounds.getCenteredTop(size.height));
	}

	@Override
	protected final boolean handleEvent(BaseEvent event)
	{
		switch (event.eventType) {
		case 27:
		case 28:
			hovered = event.eventType == 27;
			requestRedraw();
			return true;
		case 20:
			fireChange(new ActionEvent2(this));
			return true;
		}
		return false;
	}
}

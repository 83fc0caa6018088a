package unnamed;

/**
 * One tab of a TabBar. A click on a tab that is not the selected one tells its listeners; the
 * bar then selects it. Every tab but the last (position 2) ends in a separator line.
 */
public final class TabItem extends Component
{
	private TabBar owner;
	private String label;
	private int tabPosition;
	private int tabStyle;
	private int itemPadding;
	private boolean hovered;
	public int density;

	public TabItem(TabBar owner, String label)
	{
		this.owner = owner;
		this.label = label;
	}

	public final void setOwner(TabBar owner)
	{
		this.owner = owner;
	}

	public final void setTabPosition(int tabPosition)
	{
		this.tabPosition = tabPosition;
	}

	public final void setTabStyle(int tabStyle)
	{
		this.tabStyle = tabStyle;
	}

	public final void setPadding(int itemPadding)
	{
		this.itemPadding = itemPadding;
	}

	public final void setTooltip(String tooltip)
	{
		this.text = tooltip;
	}

	/**
	 * Denser bars use a smaller font.
	 */
	public final void applyDensity()
	{
		fontSize = density == 2 ? 1 : 2;
	}

	private String artwork()
	{
		if (tabStyle == 2) {
			return disabled ? "artwork/ubnt_tab_active_9.png" : "artwork/ubnt_tab_inactive_9.png";
		}
		return disabled || hovered ? "artwork/ubntnew_tab_active_9.png" : "artwork/ubntnew_tab_9.png";
	}

	@Override
	public final Size measure(Size available, Canvas canvas)
	{
		canvas.setFontSize(fontSize);
		Size size = Canvas.measureText(label);
		return new Size(size.width + 2 * itemPadding + 20, size.height + 8);
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.setColor(GLColor.WHITE);
		canvas.drawImage(artwork(), bounds);
		canvas.setFontSize(fontSize);
		Size size = Canvas.measureText(label);
		canvas.setColor(disabled ? GLColor.WHITE : GLColor.DARK_GRAY);
		canvas.drawText(label, bounds.getCenteredLeft(size.width), bounds.getCenteredTop(size.height));
		if (tabPosition != 2) {
			canvas.setColor(GLColor.GRAY);
			canvas.drawLine(bounds.getRight(), bounds.top + 4, bounds.getRight(), bounds.getBottom() - 4);
		}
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
		case 29:
			if (text != null && ((MouseClickEvent) event).hoverInterval == 600) {
				new ModalWidget(text).show(bounds.left + 10, bounds.getBottom() + 3, getRoot());
			}
			return true;
		case 20:
			if (!disabled) {
				fireChange(new ActionEvent2(this));
				owner.relayout();
			}
			return true;
		}
		return false;
	}
}

package unnamed;

/**
 * Title text of a TabSwitcher cell, white while its tab is the active one.
 */
final class TabTitle extends TextBlock
{
	private TabSwitcher owner;

	TabTitle(TabSwitcher owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		boolean active = parent != null && parent.getLayoutData() == (owner.activeTab != null ? owner.activeTab : owner.getDefaultTab());
		setColor(active ? GLColor.WHITE : GLColor.LIGHT_GRAY);
		super.draw(canvas);
	}
}

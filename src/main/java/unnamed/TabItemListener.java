package unnamed;

/**
 * Makes the clicked tab the bar's selected one.
 */
final class TabItemListener implements ActionListener2
{
	private TabBar bar;
	private TabItem item;

	TabItemListener(TabBar bar, TabItem item)
	{
		this.bar = bar;
		this.item = item;
	}

	@Override
	public final void onAction(ActionEvent2 event)
	{
		bar.select(item);
	}
}

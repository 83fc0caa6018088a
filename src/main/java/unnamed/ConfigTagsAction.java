/*
 * Opens the configuration tag list through the control panel's owner when clicked.
 */
package unnamed;

final class ConfigTagsAction implements ActionListener2
{
	private ControlPanel panel;
	
	ConfigTagsAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(TagListPage.class, 1, panel.owner);
	}
}

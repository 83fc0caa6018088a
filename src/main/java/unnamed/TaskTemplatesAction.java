package unnamed;

/**
 * Opens the task templates page in the panel's owner.
 */
final class TaskTemplatesAction implements ActionListener2
{
	private ControlPanel panel;
	
	TaskTemplatesAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(TaskTemplateEditor.class, 1, panel.owner);
	}
}

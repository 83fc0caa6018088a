package unnamed;

/**
 * Removes any server rows, then clears each child's row and column to -1 before updateServerFields
 * inserts new rows, so the grid positions are worked out again and stale positions don't overlap
 * the new ones.
 */
final class ServerOverrideListener implements ActionListener2
{
	private DeviceEditPanel panel;

	ServerOverrideListener(DeviceEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event)
	{
		if (panel.serverAddressField != null)
		{
			panel.formPanel.removeComponent(panel.serverAddressLabel);
			panel.formPanel.removeComponent(panel.serverAddressField);
			panel.formPanel.removeComponent(panel.serverPortLabel);
			panel.formPanel.removeComponent(panel.serverPortField);
			panel.serverAddressLabel = null;
			panel.serverAddressField = null;
			panel.serverPortLabel = null;
			panel.serverPortField = null;
		}
		for (Widget e : panel.formPanel.getChildren())
		{
			GridBagProps props = (GridBagProps) e.getLayoutProps();
			props.row = -1;
			props.column = -1;
		}
		panel.formPanel.setGaps(new Spacer(5), new Spacer(3));
		panel.updateServerFields();
		panel.formPanel.getParentContainer().revalidate();
		if (panel.overrideServerCheckbox.isChecked())
		{
			panel.serverAddressLabel.requestFocus();
		}
		panel.revalidate();
	}
}

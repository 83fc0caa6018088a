/*
 * Toggles the server-override rows: it removes any address and port rows that are shown, then
 * updateServerFields inserts them again if the checkbox is checked, and the form is laid out
 * afresh.
 */
package unnamed;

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
		// A non-null address field means the rows are shown, so removal runs only for rows that
		// were actually inserted.
		if (panel.serverAddressField != null)
		{
			panel.formPanel.remove(panel.serverAddressLabel);
			panel.formPanel.remove(panel.serverAddressField);
			panel.formPanel.remove(panel.serverPortLabel);
			panel.formPanel.remove(panel.serverPortField);
			panel.serverAddressLabel = null;
			panel.serverAddressField = null;
			panel.serverPortLabel = null;
			panel.serverPortField = null;
		}
		// Every remaining widget's grid coordinates are reset before rows are inserted, because
		// insertion shifts the positions of the rows after them.
		for (Widget e : panel.formPanel.getChildren())
		{
			GridBagProps props = (GridBagProps) e.getLayoutData();
			props.gridY = -1;
			props.gridX = -1;
		}
		panel.formPanel.addImagePair(new Insets2(5), new Insets2(3));
		panel.updateServerFields();
		panel.formPanel.getParent().relayout();
		if (panel.overrideServerCheckbox.isChecked())
		{
			panel.serverAddressLabel.select();
		}
		panel.relayout();
	}
}

/*
 * Forwards a click on the multi-item Set button to the panel's applyChanges.
 */
package unnamed;

final class ApplyChangesListener implements ActionListener2
{
	private DeviceEditPanel panel;

	ApplyChangesListener(DeviceEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event)
	{
		panel.applyChanges();
	}

}

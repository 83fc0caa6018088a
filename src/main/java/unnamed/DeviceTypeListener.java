/*
 * On a type change, swaps in a new item of the chosen type, rebuilds the form and refocuses it.
 */
package unnamed;

final class DeviceTypeListener implements ActionListener2
{
	private DeviceEditPanel panel;

	DeviceTypeListener(DeviceEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event)
	{
		panel.createDeviceIfNew();
		panel.refreshFields();
		panel.focusFirstField();
	}
}

/*
 * When the HTTPS box changes, asks UIUtils.isDefaultWebPortUsed about the typed port, passing the
 * inverse of the new HTTPS state. If it reports true, the port becomes 443 for HTTPS or 80 for
 * HTTP; otherwise the typed port stays.
 */
package unnamed;

import com.alvavia.ac.ui.panels.UIUtils;

final class WebPortListener implements ActionListener2
{
	private DeviceEditPanel panel;

	WebPortListener(DeviceEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event)
	{
		String httpPortValue = panel.httpPortField.getText();
		boolean sslOn = panel.useHttpsCheckbox.isChecked();

		if (UIUtils.isDefaultWebPortUsed(httpPortValue, !sslOn))
		{
			if (sslOn)
			{
				panel.httpPortField.setText(Integer.toString(443));
			}
			else
			{
				panel.httpPortField.setText(Integer.toString(80));
			}
		}
	}
}

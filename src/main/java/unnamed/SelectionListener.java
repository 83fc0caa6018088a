/*
 * Handles table selection: the attached item becomes the panel's current device and branch, then
 * the form and Set button are rebuilt for the new selection size.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

final class SelectionListener extends NoOpListener
{
	private DeviceEditPanel panel;

	SelectionListener(DeviceEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAttach(TreeList treeList, Object node)
	{
		if (node != null)
		{
			panel.device = ((HardwareItem) node);
			panel.topologyBranch = panel.device.parent;
		}
		panel.itemCount = treeList.getSelectedItems().size();
		// With nothing selected, the form is emptied and no Set button is added.
		if (panel.itemCount == 0)
		{
			panel.formPanel.disposeChildren();
			panel.getRoot().relayout();
			return;
		}

		panel.refreshFields();
		panel.addSetChangesButton();
		panel.getRoot().relayout();
	}

}

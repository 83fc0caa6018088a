/*
 * Opens a node picker over the model's topology tree so the user can choose a branch for the
 * edited items; the choice is handled by BranchPickListener.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;

final class BranchBrowseListener implements ActionListener2
{
	private DeviceEditPanel panel;

	BranchBrowseListener(DeviceEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event)
	{
		NodePickerDialog dialog = new NodePickerDialog(panel.deviceModel
				.getTopologyRoot(), "Select Topology Branch",
				"Select topology branch for device(s):", "Select branch",
				null);
		// Preselects the current branch in the dialog; with no branch, nothing is preselected.
		if (panel.topologyBranch != null)
		{
			dialog.selectedNode = (PlaceableNode) panel.topologyBranch;
		}
		dialog.showWithListener(MainController.getInstance().getRootPanel(), new BranchPickListener(panel, dialog));
	}
}

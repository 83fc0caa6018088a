/*
 * Takes the branch picked in the dialog and refuses it when it is one of the selected items.
 * Otherwise it marks every selected item as moved, stores the branch on the panel and shows its
 * name.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;

final class BranchPickListener implements ActionListener2
{
	private DeviceEditPanel panel;
	private NodePickerDialog branch;

	BranchPickListener(DeviceEditPanel panel, NodePickerDialog branch)
	{
		this.panel = panel;
		this.branch = branch;
	}

	@Override
	public final void onAction(ActionEvent2 event)
	{
		PlaceableNode newTopologyBranch = branch.selectedNode;
		for (HardwareItem item : panel.getItems())
		{
			// A null pick skips this check and clears the branch, which shows as "[Not Selected]".
			if (newTopologyBranch != null && item.id == newTopologyBranch.id)
			{
				Dialog.showMessageWithCallback(
						"Topology branch cannot belong to itself", "Error",
						panel, null);
				return;
			}
		}

		// Marked items get their topology position locked later by applyChanges.
		for (HardwareItem item : panel.getItems())
		{
			panel.movedItems.add(item);
		}
		
		panel.topologyBranch = newTopologyBranch;
		panel.topologyBranchField.setText(panel.topologyBranch != null ? panel.topologyBranch
				.getNodeName()
				: "[Not Selected]");
		panel.getRoot().relayout();
	}
}

/*
 * Handles the picker's Select action. It replaces the chosen node by its group root from the
 * context, stores that node on the speed task and shows its name.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;

final class DestinationSelectedListener implements ActionListener2 {
	private NodePickerDialog dialog;
	private SpeedTestEditor editor;

	DestinationSelectedListener(SpeedTestEditor editor, NodePickerDialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		PlaceableNode destNode = editor.context.findGroupRoot(dialog.selectedNode);
		// toNode and toNodeId are set together so the two stay in step.
		editor.task.toNode = destNode;
		editor.task.toNodeId = destNode.id;
		editor.destinationTxt.setText(destNode.getNodeName());
		editor.invalidate();
	}
}

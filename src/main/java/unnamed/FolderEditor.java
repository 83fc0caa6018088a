/*
 * Edits a folder's name with a single text field, which is left blank for the root node. validate
 * rejects an empty name with a warning dialog, and applyChanges writes the text back to the
 * folder.
 */
package unnamed;

import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class FolderEditor extends TaskEditorBase {
	private FolderNode folder;
	private TextField nameField;

	@Override
	public final void setNodes(List<Node> fs) {
		folder = (FolderNode)fs.get(0);
	}

	@Override
	public final List<Node> getNodes() {
		return folder.getAsList();
	}

	@Override
	public final void buildForm() {
		contentPanel.addWithResult(new TextBlock("Folder name"));
		nameField = new TextField(this.isRootNode() ? "" : folder.getNodeName());
		nameField.setDisabled(!isEditing());
		// The name field's width is fixed at 100.
		contentPanel.addWithResult(nameField).setOverridenWidth(100);
	}

	@Override
	public final void onInit() {
		nameField.select();
	}
	
	@Override
	public final void addButtons(SegmentedButtonBar buttonBar) {
	}
	
	@Override
	public final boolean validate() {
		if (nameField.isEmpty()) {
			Dialog.showMessageWithCallback("Please, enter folder name", "Warning",  this, null);
			return false;
		}
		return true;
	}

	@Override
	public final void applyChanges() {
		folder.setNodeName(nameField.getText());
	}
}

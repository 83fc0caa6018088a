/*
 * Asks for a folder name and inserts a new folder node beside a position in a parent node. An
 * empty name brings up a warning and leaves the dialog open. A valid name places the folder using
 * an index that the controller computes.
 */
package unnamed;

import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.lib.tree.Node;

public final class NewFolderDialog extends InsertNodeDialog {

  private FolderNode folder = new FolderNode();
  private TextField nameField;
  private Node parentNode;
  private int index;

  public NewFolderDialog(Node parentNode, int index) {
    // The node at index among the parent's children is passed to the superclass, so index must
    // point to an existing child.
    super(parentNode.getChildren().get(index), (new FolderNode()).getGenericNodeName());
    this.parentNode = parentNode;
    this.index = index;
  }

  @Override
  protected final void addExtras() {
    Container2 container = new Container2();
    container.addBox(5, 5);
    container.addWithResult(new TextBlock("Folder Name:")).anchor = 2;
    nameField = new TextField("");
    GridBagProps hx = container.addWithResult(nameField).setOverridenWidth(150);
    hx.fill = 1;
    hx.ipadX = 1;
    hx = super.addWithResult(container);
    hx.fill = 1;
    hx.ipadX = 1;
    nameField.select();
  }

  @Override
  public final void closeWith(int i) {
    // An empty name shows a warning and returns without closing.
    if(nameField.isEmpty()) {
      FolderNode sample = (new FolderNode());
      Dialog.showMessageWithCallback("Please, enter a name for the new " + sample.getGenericNodeName(), "Warning", this, null);
      return;
    }
    else {
      folder.setNodeName(nameField.getText());
      // The controller turns parent, position and the close result into the node and index the
      // folder is inserted at.
      final NodeIndex nodeIndex = MainController.getInstance().createNodeIndex(parentNode, folder, index, i);
      folder.setParent(nodeIndex.node);
      MainController.getCurrentClient().insertNode(folder, nodeIndex.index);
      close();
    }
  }
}

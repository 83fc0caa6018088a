/*
 * Action that hands the tree node given at construction to the controller's insertNode each time
 * it fires; the event is ignored.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeInsertAction implements ActionListener2
{
    private Node node;
    private MainController owner;
    
    NodeInsertAction(MainController app, Node treeNode)
    {
        owner = app;
        node = treeNode;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.insertNode(node);
    }
}

/*
 * Tells each listener that a node moved, through onNodeReparented. The value stored as parentIndex
 * is the former parent's id, captured by moveNodeToParent before the move.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class ReparentNotifier implements ListenerCallback {
    private Node node;
    private int parentIndex;

    ReparentNotifier(NodeTree tree, Node reparentThisNode, int oldParentIndex) {
        this.node = reparentThisNode;
        parentIndex = oldParentIndex;
    }

    @Override
    public final void notifyListener(TreeEventListener listener) {
        listener.onNodeReparented(node, parentIndex);
    }
}

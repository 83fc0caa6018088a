/*
 * Delivers one change made by applyNodeChange to a listener as an add, a removal or an update,
 * chosen by flags captured at construction.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeChangeNotifier implements ListenerCallback {
    private boolean added;
    private Node node;
    private int index;
    private boolean removed;

    NodeChangeNotifier(NodeTree tree, boolean add, Node n, int idx, boolean fromRemove) {
        added = add;
        node = n;
        index = idx;
        removed = fromRemove;
    }

    @Override
    public final void notifyListener(TreeEventListener listener) {
        // The add flag is checked first. A removal passes only the node id, and with neither flag
        // set the change is reported as an update.
        if (added) {
            listener.onNodeAdded(node, index);
        } else if (removed) {
            listener.onNodeRemoved(node.id);
        } else {
            listener.onNodeUpdated(node);
        }
    }
}

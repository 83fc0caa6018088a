/*
 * Keeps a tree of Node objects indexed by id and tells two listener lists, local and remote, about
 * changes. applyNodeChange and moveNodeToParent change the tree and the map inside
 * synchronized(this), then call dispatch outside the lock with a callback that picks the listener
 * method. dispatch works on a copy of each list, logs listener failures, and drops a remote
 * listener that throws. loadNodes rebuilds parent links from an id map, taking the node whose
 * parentId is -1 as the root, and subclasses supply fresh ids through nextId.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class NodeTree {
    public Node root;
    /**
     * Holds every node in the tree by id. On removal, entries stay until listeners have been
     * notified.
     */
    public Map<Integer, Node> nodesById = Collections.synchronizedMap(new HashMap<Integer, Node>());

    public List<TreeEventListener> localListeners = new ArrayList<TreeEventListener>();
    public List<TreeEventListener> remoteListeners = new ArrayList<TreeEventListener>();

    /**
     * Time of the latest notification attempt for each remote listener, cleared when that listener
     * is dropped.
     */
    private Map<TreeEventListener, Long> listenerTimes = Collections.synchronizedMap(new HashMap<TreeEventListener, Long>());

    private synchronized void collectBranch(Node node, List<Node> add) {
        node.collectBranchNode(node, add);
    }

    /**
     * Returns false at once when topLevelNodes keeps as many nodes as the list holds. Otherwise it
     * collects the branches of the top-level nodes and compares that count with the list size.
     */
    public final <T extends Node> boolean hasNestedNodes(List<T> nodes) {
        Collection<T> topNodes = topLevelNodes(nodes);
        if (topNodes.size() == nodes.size()) {
            return false;
        }
        List<Node> allInBranches = new ArrayList<Node>();

        for (Node node : topNodes) {
            collectBranch(node, allInBranches);
        }
        return allInBranches.size() != nodes.size();
    }

    /**
     * Keeps each node that has no ancestor in the collection by walking its parent links up to the
     * root. For example, with B a child of A and C a child of B, {A, B, C} gives {A}. The result
     * is a HashSet, so duplicates collapse and order is lost.
     */
    public final synchronized <T extends Node> Collection<T> topLevelNodes(Collection<T> nodes) {
        Set<T> topNodes = new HashSet<T>();
        for (T current : nodes) {
            T n = current;

            T parent = (T) n.parent;

            boolean addNode = true;
            while (parent != null) {
                if (nodes.contains(parent)) {
                    addNode = false;
                    break;
                }
                parent = (T) parent.parent;
            }

            if (addNode) {
                topNodes.add(n);
            }
        }
        return topNodes;
    }

    public abstract int nextId();

    public final void addNode(Node node, int index) {
        // Passes -1 as the index to applyNodeChange and notifies local listeners only.
        applyNodeChange(node, true, false, -1, false);
    }

    public final void moveNode(Node node, Node newParent, boolean broadcastRemote) {
        // Passes broadcastLocal true and broadcastRemote false, so only local listeners are told
        // of this move.
        moveNodeToParent(node, newParent.id, true /*broadcastLocal*/, false);
    }

    public final void updateNode(Node node) {
        applyNodeChange(node, false, false, -1, false);
    }

    public final void removeNode(Node node) {
        applyNodeChange(node, false, true, -1, false);
    }

    /**
     * Callers can iterate the copy without holding the tree's lock.
     */
    public final synchronized <T extends Node> List<T> getChildrenCopy(Node node) {
        return new ArrayList<T>(node.getChildren());
    }

    /**
     * Pre-order: the node comes first, then each child's subtree. A with child B, and B with child
     * C, gives [A, B, C].
     */
    private void collectDescendants(Node node, List<Node> collect) {
        synchronized (this) {
            collect.add(node);
            for (Node child : node.children) {
                collectDescendants(child, collect);
            }
        }
    }

    // notifies local listeners around beforeEvent, remote listeners around afterEvent
    public final void fireTreeEvent(TreeListener treeListener) {
        treeListener.beforeEvent(this);
        // Both notifiers call onTreeEvent with the same TreeListener; only the moment and the
        // listener list differ.
        dispatch(new PreTreeEventNotifier(this, treeListener), true, false);
        treeListener.afterEvent(this);
        dispatch(new PostTreeEventNotifier(this, treeListener), false, true);
    }

    public final Node getRoot() {
        return root;
    }

    public final <T extends Node> T getNode(int id) {
        synchronized (this) {
            return (T) nodesById.get(id);
        }
    }

    /**
     * Depth-first search that compares by identity. The node itself does not count as its own
     * descendant.
     */
    private boolean isDescendant(Node node, Node lookForDescendant) {
        synchronized (this) {
            for (Node child : node.children) {
                if (child == lookForDescendant) {
                    return true;
                }
                if (isDescendant(child, lookForDescendant)) {
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean hasNode(int id) {
        synchronized (this) {
            return nodesById.containsKey(id);
        }
    }

    public final TreeEventListener addLocalListener(TreeEventListener listener) {
        synchronized (this) {
            localListeners.add(listener);
        }
        return listener;
    }

    public final TreeEventListener addRemoteListener(TreeEventListener listener) {
        synchronized (this) {
            remoteListeners.add(listener);
        }
        return listener;
    }

    public final void removeListener(TreeEventListener listener) {
        synchronized (this) {
            localListeners.remove(listener);
            remoteListeners.remove(listener);
        }
    }

    /**
     * Searches only the root's direct children and returns the first instance of the class, or
     * null when none matches.
     */
    public final <T> T findChild(Class clazz) {
        synchronized (this) {
            for (Node child : root.getChildren()) {
                if (clazz.isInstance(child)) {
                    return (T) child;
                }
            }
            return null;
        }
    }

    // applies node-snapshot to the local tree while also throwing remote listeners
    public final Node updateNodeAndGet(Node node) {
        return applyNodeChange(node, false, false, -1, true);
    }

    // applies node-snapshot to the local tree while also throwing remote listeners
    public final Node addNodeAt(Node node, int index) {
        return applyNodeChange(node, true, false, index, true);
    }

    // applies node-snapshot to the local tree while also throwing remote listeners
    public final void removeNodeRemote(Node node) {
        applyNodeChange(node, false, true, -1, true);
    }

    /**
     * Hook run inside the lock after each change and before listeners are notified; empty here.
     */
    public void onNodeChanged(Node node, boolean isRemoved) {

    }

    /**
     * Handles an add, a removal or an update, chosen by flags with isAdd checked first. For all
     * three, node.parentId must name a node in the map, or a RuntimeException is thrown. Returns
     * the node object held in the tree.
     */
    public Node applyNodeChange(Node node, boolean isAdd, boolean isRemove, final int index, boolean broadcastRemote) {
        List<Node> removeFromMap = null;
        Node localNode;
        synchronized (this) {
            Node parent = nodesById.get(node.parentId);
            if (parent == null) {
                throw new RuntimeException("INVALID parent-id " + node.parentId);
            }

            if (isAdd) {
                localNode = node;

                // Id 0 is treated as unassigned, so nextId supplies one.
                if (localNode.id == 0) {
                    // must happen *before* parent.add(localNode)
                    localNode.id = nextId();
                }

                // A node added again under its id (a scheduled task that runs) leaves its old parent.
                Node old = nodesById.get(localNode.id);
                if (old != null && old.parent != null) {
                    old.parent.remove(old);
                }
                parent.addAt(localNode, index);

                // Replaces any older map entry with the same id.
                nodesById.put(localNode.id, localNode);
                localNode.initializeExternalReferences(this);
            } else if (isRemove) {
                localNode = nodesById.get(node.id);
                if (localNode == null) {
                    throw new RuntimeException("local node doesn't exist with id=" + node.id);
                }

                // Holds the removed node and all its descendants. Their map entries are deleted
                // only after dispatch, so listeners can still look them up by id while being
                // notified.
                removeFromMap = new ArrayList<Node>();
                collectDescendants(localNode, removeFromMap);

                // Detaching the node takes its whole subtree out of the tree; each collected node
                // is then deinitialized.
                localNode.getParent().remove(localNode);
                for (Node removeNode : removeFromMap) {
                    removeNode.deinitializeExternalReferences(this);
                }
            } else {
                localNode = nodesById.get(node.id);
                if (localNode == null) {
                    throw new RuntimeException("local node doesn't exist with id=" + node.id);
                }

                // Fields are copied from the snapshot, but the local parentId is kept, so an
                // update never moves a node; moves go through moveNodeToParent.
                if (localNode != node) {
                    int parentId = localNode.parentId;
                    localNode.copyFromNode(node);
                    localNode.parentId = parentId;
                }

                localNode.initializeExternalReferences(this);
            }

            onNodeChanged(localNode, isRemove);
        }
        // Runs outside the lock, so listener code does not hold the tree's monitor. Local
        // listeners are always notified; remote listeners only when broadcastRemote is true.
        dispatch(new NodeChangeNotifier(this, isAdd, localNode, index, isRemove), true, broadcastRemote);
        synchronized (this) {
            if (isRemove) {
                for (Node removed : removeFromMap) {
                    nodesById.remove(removed.id);
                }
            }
        }
        return localNode;
    }

    public Node moveNodeToParent(Node node, int newParentId, boolean broadcastLocal, boolean broadcastRemote) {
        Node localNode;
        int oldParentId;
        synchronized (this) {
            Node newParent = nodesById.get(newParentId);

            localNode = nodesById.get(node.id);
            if (localNode == null) {
                throw new RuntimeException("local node doesn't exist with id=" + node.id);
            }
            if (newParent == null) {
                throw new RuntimeException("local parent node doesn't exist with id=" + newParentId);
            }

            oldParentId = localNode.parentId;

            // The node is detached and re-attached only when the parent actually changes. Copying
            // and reinitializing happen in every case.
            if (newParent != localNode.parent) {
                localNode.parent.remove(localNode);
                // When the target parent lies below the node, the node's current children are
                // re-added through localNode.parent and reported to onNodeChanged. The node is
                // then left childless, so the new parent is no longer below it. For example,
                // moving A under its child B re-attaches B first, then adds A to B.
                if (isDescendant(localNode, newParent)) {
                    for (Node localChild : localNode.getCopiedListOfChildren()) {
                        localNode.parent.add(localChild);
                        onNodeChanged(localChild, false);
                    }
                    localNode.children = Node.EMPTY_LIST;
                }

                newParent.add(localNode);
            }

            if (localNode != node) {
                localNode.copyFromNode(node);
            }

            // Set after copyFromNode, so a parentId copied from the snapshot cannot override the
            // new parent.
            localNode.parentId = newParent.id;
            localNode.initializeExternalReferences(this);
            onNodeChanged(localNode, false);
        }
        // Listeners receive the parent id captured before the move.
        dispatch(new ReparentNotifier(this, localNode, oldParentId), broadcastLocal, broadcastRemote);
        return localNode;
    }

    public final void dispatchLocal(ListenerCallback callback) {
        dispatch(callback, true, false);
    }

    public final void dispatchRemote(ListenerCallback callback) {
        dispatch(callback, false, true);
    }

    public final void dispatchAll(ListenerCallback callback) {
        dispatch(callback, true, true);
    }

    public final List<TreeEventListener> getRemoteListeners() {
        synchronized (this) {
            return new ArrayList<TreeEventListener>(remoteListeners);
        }
    }

    public final Long getListenerTime(TreeEventListener listener) {
        return listenerTimes.get(listener);
    }

    public final void dispatch(final ListenerCallback callback, boolean notifyLocal,
                               final boolean notifyRemote) {
        if (notifyLocal) {
            List<TreeEventListener> localListenersCopy;
            synchronized (this) {
                // The list is copied under the lock, so callbacks run without it and may add or
                // remove listeners while iteration goes on.
                localListenersCopy = new ArrayList<TreeEventListener>(localListeners);
            }
            for (TreeEventListener listener : localListenersCopy) {
                try {
                    callback.notifyListener(listener);
                } catch (Throwable exception) {
                    logError("exception while notifying local tree-event listener", exception);
                }
            }
        }
        if (notifyRemote) {
            List<TreeEventListener> remoteListenersCopy;
            synchronized (this) {
                remoteListenersCopy = new ArrayList<TreeEventListener>(remoteListeners);
            }
            for (TreeEventListener listener : remoteListenersCopy) {
                try {
                    long time = System.currentTimeMillis();
                    // Stored before the callback, so it records the attempt even when the listener
                    // then throws.
                    listenerTimes.put(listener, time);
                    callback.notifyListener(listener);
                } catch (Throwable exception) {
                    logError("exception while notifying remote tree-event listener", exception);
                    synchronized (this) {
                        // a failing remote listener is dropped
                        int idx = 0;
                        // The listener is found by identity and removed by index, and the loop
                        // stops right after the removal. If the listener is already gone, nothing
                        // changes.
                        for (TreeEventListener remote : remoteListeners) {
                            if (remote == listener) {
                                logDebug("\n\n--- REMOVING remote failing remote listener " + remote + "\n\n");
                                remoteListeners.remove(idx);
                                listenerTimes.remove(listener);
                                break;
                            }
                            idx++;
                        }
                    }
                }
            }
        }
    }

    /**
     * When given a different map, the tree's map is replaced by its contents. Each parentId other
     * than -1 must name a node in the map, because parent.add runs on the result of the lookup.
     */
    public void loadNodes(Map<Integer, Node> fromNodes) {
        if (nodesById != fromNodes) {
            nodesById.clear();
            nodesById.putAll(fromNodes);
        }


        for (Map.Entry<Integer, Node> entry : fromNodes.entrySet()) {
            Node current = entry.getValue();
            // A parentId of -1 marks the root. If several nodes have it, the last one iterated
            // wins.
            if (current.parentId == -1) {
                root = current;
            } else {
                Node parent = nodesById.get(current.parentId);
                parent.add(current);
            }

            current.initializeExternalReferences(this);
        }
    }

    public void logDebug(String message) {
        Loggers.libraryLog.debug(message);
    }

    public void logError(String message, Throwable exception) {
        Loggers.libraryLog.error(message, exception);
    }
}

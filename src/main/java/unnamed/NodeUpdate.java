/*
 * Carries a batch of node-tree changes: they are collected through the add and mark methods,
 * serialized, and then applied to a tree in beforeEvent. Applying runs in a fixed order. New
 * placeable nodes are added, hardware snapshots are copied onto existing items and possibly moved,
 * removed ids are deleted, and parent links are moved. Last, the kind of tree decides the
 * follow-up. A ClientSession replays the stored layout and rebuilds permissions. The server tree
 * lays out its topology and keeps the result in session, so the serialized update carries it.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeUpdate extends TreeListener {
    private int version;

    public int flags;
    public int priority;
    public boolean notifyNameChanges;

    /**
     * Ids of nodes to delete. They are removed only after additions and snapshot updates.
     */
    private List<Integer> removedIds = new ArrayList<>();

    private List<PlaceableNode> placeables = new ArrayList<>();
    public List<HardwareSnapshot> items = new ArrayList<>();
    /**
     * Maps a node id, kept as text, to its new parent id. The key is parsed back with
     * Integer.valueOf when the change is applied.
     */
    private Map<String, Integer> parentIds = new HashMap<>();

    /**
     * Layout built on the server in beforeEvent and written to slot 8. A client session replays
     * it.
     */
    private NodeLayout session;

    public NodeUpdate() {
    }

    public NodeUpdate(int version) {
        this.version = version;
    }

    public final void markRemoved(Node node) {
        removedIds.add(node.id);
    }

    /**
     * Same as addItem, except it passes parentId to the snapshot instead of 0.
     */
    public final void addItemWithParent(HardwareItem hw, int parentId) {
        items.add(new HardwareSnapshot(hw, parentId));
    }

    /**
     * When applied, the node is moved under parentId after snapshots and removals. If either id is
     * missing from the tree, the link is skipped.
     */
    public final void addParentLink(Node node, int parentId) {
        parentIds.put(String.valueOf(node.id), parentId);
    }

    public final void addItem(HardwareItem hw) {
        items.add(new HardwareSnapshot(hw, 0));
    }

    public final void addPlaceable(PlaceableNode node) {
        placeables.add(node);
    }

    @Override
    public final void beforeEvent(NodeTree tree) {
        AbstractServerModel model = (AbstractServerModel) tree;
        User user = model.getCurrentUser();

        // The cast below requires the tree to be an AbstractServerModel. Each hardware item gets
        // the model's current user, and every node has its positions reset before it is added.
        for (PlaceableNode node : placeables) {
            if (node instanceof HardwareItem) {
                ((HardwareItem) node).currUser = user;
            }
            node.resetPositions(true, true);

            tree.addNode(node, -1);
        }

        // Collects ids whose overridden server address differs from the snapshot host. Null is
        // treated as empty, so null and "" count as equal. On the server tree these ids may be
        // passed to deleteIds.
        List<Integer> itemIdsWithChangedServerAddr = new ArrayList<>();

        for (HardwareSnapshot snapshot : items) {
            // The item must already be in the tree, because snapshots only update existing nodes.
            HardwareItem item = (HardwareItem) tree.getNode(snapshot.itemId);
            String origServerAddr = item.getOverridenServerAddress();
            if (origServerAddr == null) {
                origServerAddr = "";
            }
            String newServerAddr = snapshot.host;
            if (newServerAddr == null) {
                newServerAddr = "";
            }
            // The old address is compared before the setters below overwrite it with
            // snapshot.host.
            if (!origServerAddr.equals(newServerAddr)) {
                itemIdsWithChangedServerAddr.add(item.getId());
            }

            item.setGroupId(snapshot.groupId);
            item.setFirmwareVersionFromString(snapshot.firmware);
            item.setIp(snapshot.model);
            item.setEssid(snapshot.serial);
            item.setHostname(snapshot.description);
            item.setPlatform(snapshot.uptime);
            item.setType(snapshot.port);
            item.setProduct(snapshot.address);
            item.setWmode(snapshot.signal);
            item.setMac(snapshot.mac);
            item.setCustomTag(snapshot.version);
            item.setAddedBy(snapshot.comment);
            item.getEarthPos().lat = snapshot.latitude;
            item.getEarthPos().lon = snapshot.longitude;

            item.operation = snapshot.operation;

            item.setSshPort(snapshot.channels);
            item.setWebUiPort(snapshot.clients);
            item.setUseHttps(snapshot.enabled);
            item.status = snapshot.status;

            item.setOrigSubnetRootId(snapshot.speed);

            item.setOverridenServerAddress(snapshot.host);
            item.setOverridenServerPort(snapshot.hostPort);

            item.setUpstreamIface(snapshot.label);
            item.setTotalMemory(snapshot.width);
            item.setAntennaType(snapshot.height);

            item.setAddedTime(snapshot.depth);

            item.setDomainName(snapshot.nodeName);

            // With a variant, the item is moved under the node that has that id, and on the server
            // tree its positions are reset first. Otherwise it is only updated in place.
            if (snapshot.hasVariant()) {
                Node parent = tree.getNode(snapshot.variant);

                if (tree instanceof AirControlServer) {
                    item.resetPositions(true, true);
                    PlaceableNode placeable = (PlaceableNode) tree.getNode(item.id);
                    placeable.resetPositionsRecursive();
                }

                tree.moveNode(item, parent, true);
            } else {
                tree.updateNode(item);
            }

            // The item is fetched again by id after the move or update, so the computed tag is
            // invalidated on the node the tree now holds.
            item = (HardwareItem) tree.getNode(item.id);
            item.invalidateComputedTag();
        }

        // Ids no longer present in the tree are skipped.
        for (Integer id : removedIds) {
            Node node = tree.getNode(id);
            if (node != null) {
                tree.removeNode(node);
            }
        }

        for (String id : parentIds.keySet()) {
            Node node = tree.getNode(Integer.valueOf(id));
            Node parent = tree.getNode(parentIds.get(id));

            if (node != null && parent != null) {
                if (node instanceof PlaceableNode && tree instanceof AirControlServer) {
                    ((PlaceableNode) node).resetPositionsRecursive();
                }
                tree.moveNode(node, parent, true);
            }
        }

        // A client session replays the layout received with the update, if there is one, and then
        // rebuilds permissions. The server lays out the topology while holding the tree lock and
        // stores the result in session.
        if (tree instanceof ClientSession) {
            if (session != null) {
                session.beforeEvent(tree);
            }

            ((ClientSession) tree).initPermissions();
        } else if (tree instanceof AirControlServer) {
            Set visibleSubnets = new HashSet<PlaceableNode>();

            synchronized (tree) {
                NodeLayout2.layoutTree(((AbstractServerModel) tree).getTopologyRoot(), visibleSubnets);
            }

            session = new NodeLayout(visibleSubnets);
            session.beforeEvent(tree);

            // The items whose server address changed go to deleteIds only when notifyNameChanges
            // is on and the server-wide switch does not disable it.
            if (notifyNameChanges && !AirControlServer.disableServerIpUpdate) {
                ((AbstractServerModel) tree).deleteIds(itemIdsWithChangedServerAddr);
            }
        }
    }

    @Override
    public final void afterEvent(NodeTree tree) {
        // Only a client session redraws its root panel after the change.
        if (tree instanceof ClientSession) {
            MainController.getInstance().getRootPanel().requestRedraw();
        }
    }

    /**
     * Returns true for new placeables, for any snapshot with a variant, or for removals. Snapshots
     * without a variant and parent links alone do not count.
     */
    public final boolean hasChanges() {
        if (placeables.size() != 0) {
            return true;
        }

        for (HardwareSnapshot item : items) {
            if (item.hasVariant()) {
                return true;
            }
        }

        if (removedIds.size() != 0) {
            return true;
        }

        return false;
    }

    @Override
    public void saveAsBinary(BinarySerializer serializer) {
        // Slots 1 to 9 must match loadFromBinary one for one.
        serializer.writeInt(version, 1);
        serializer.writeInt(flags, 2);
        serializer.writeInt(priority, 3);
        serializer.writeObject(removedIds, 4);
        serializer.writeObject(placeables, 5);
        serializer.writeObject(items, 6);
        serializer.writeBoolean(notifyNameChanges, 7);
        serializer.writeObject(session, 8);
        serializer.writeObject(parentIds, 9);
    }

    @Override
    public void loadFromBinary(BinarySerializer serializer) {
        // Reads the same slots that saveAsBinary writes. The lists and the map are replaced by
        // whatever the serializer returns.
        version = serializer.readInt(1);
        flags = serializer.readInt(2);
        priority = serializer.readInt(3);
        removedIds = (List<Integer>) serializer.readObject(4, null);
        placeables = (List<PlaceableNode>) serializer.readObject(5, null);
        items = (List<HardwareSnapshot>) serializer.readObject(6, null);
        notifyNameChanges = serializer.readBoolean(7);
        session = (NodeLayout) serializer.readObject(8, null);
        parentIds = (Map<String, Integer>) serializer.readObject(9, null);
    }
}

/*
 * Captures the earth and scene positions of a set of nodes and marks those in the selection as
 * user-positioned. The list is serialized under tag 1. beforeEvent writes each saved position back
 * onto the node with the same id, flags the user-positioned ones and updates the tree. Ids no
 * longer in the tree are logged and skipped.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NodeLayout extends TreeListener {

  private List<NodePosition> entries;

  /**
   * Leaves entries null until loadFromBinary fills it.
   */
  public NodeLayout() {
    super();
  }

  public NodeLayout(Collection<Node> nodes) {
    this(nodes, new ArrayList<Node>());
  }

  public NodeLayout(Collection<Node> nodes, Collection<Node> selection) {
    super();
    entries = new ArrayList<NodePosition>();

    // A hash set makes each selection lookup constant time instead of a scan of the collection.
    Set<Node> selectedSet = new HashSet<Node>(selection);

    for (Node n : nodes) {
      NodePosition pos = new NodePosition();
      PlaceableNode p = (PlaceableNode) n;
      pos.nodeId = n.id;

      pos.lat = p.getEarthPos().lat;
      pos.lon = p.getEarthPos().lon;
      pos.elevation = p.getEarthPos().elevation;

      pos.sceneX = p.getScenePos().x;
      pos.sceneY = p.getScenePos().y;

      if (selectedSet.contains(n)) {
        // Bit 0 of sceneZ carries this flag, which beforeEvent reads back.
        pos.sceneZ |= 1;  // node is positioned by user
      }

      entries.add(pos);
    }
  }

  @Override
  final public void beforeEvent(NodeTree tree) {
    for (NodePosition pos : entries) {
      final PlaceableNode n = (PlaceableNode) tree.getNode(pos.nodeId);
      if (n == null) {
        Loggers2.eventsLog.debug("scelelayoutupdated:: ooops node not found for pos " + pos);
        continue;
      }
      n.setEarthPos(new EarthPoint(pos.lat, pos.lon, pos.elevation));
      n.setScenePos(new Point(pos.sceneX, pos.sceneY));

      // Only sets the flag and never clears it for unselected nodes.
      if ((pos.sceneZ & 1) != 0) {
        n.setUserDefinedPosition(true);
      }
      tree.updateNode(n);
    }
  }

  @Override
  public void saveAsBinary(BinarySerializer s) {
    s.writeObject(entries, 0x01);
  }

  @Override
  public void loadFromBinary(BinarySerializer s) {
    entries = (List<NodePosition>) s.readObject(0x01, null);
  }

}

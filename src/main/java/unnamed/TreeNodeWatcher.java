/*
 * Tree list kept in step with the current client: it registers as a controller listener when built
 * and unregisters in onRemoved. Node adds, updates, removals and reparents expand, refresh or drop
 * items; adds and removals skip PlaceableNode instances. A NodeUpdate with changes resets the
 * list, first recording the visible nodes shallowest-first in pendingExpanded unless the first row
 * is a DevicesGroup or UnitsDiv. The other callbacks are empty.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.UnitsDiv;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TreeNodeWatcher extends TreeList
  implements ControllerListener
{
  public TreeNodeWatcher()
  {
    boolean changedFlag = false;
    this.changed = changedFlag;

    // A current client must exist when the list is built; onRemoved undoes this registration.
    MainController.getCurrentClient().registerListener(this);
  }
  @Override
  public void onHeartbeatsReceived(DeviceRecordBuffer recordBuffer)
  {
  }
  @Override
  public void onNodeAdded(Node node, int parent)
  {
    if (!(node instanceof PlaceableNode))
      expandNode(node);
  }
  @Override
  public void onNodeUpdated(Node node)
  {
    refreshNodeState(node);
  }
  @Override
  public void onConfigurationBackupReceived(int deviceId, int systemId, byte[] data, byte[] checksum, RegDomainStore regDomains)
  {
  }
  @Override
  public void onNodeRemoved(int nodeId)
  {
    Node node;
    // The id is resolved through the client to find the node to drop; PlaceableNode instances stay
    // in the list.
    if (!((node = MainController.getCurrentClient().getNode(nodeId)) instanceof PlaceableNode))
    {
      removeItem(node);
    }
  }
  @Override
  public void onNodeReparented(Node node, int newParent)
  {
    // Items are keyed by node objects, so matching by id finds the stale key from before the move;
    // only the first match is removed, then expandNode adds the node again.
    for (Object o : this.items.keySet())
    {
      Node existing;
      if ((existing = (Node)o).id == node.id)
      {
        removeItem(existing);
        break;
      }
    }
    expandNode(node);
  }
  @Override
  public void onTaskUpdated(TaskRecord task)
  {
  }
  @Override
  public void onTaskItemUpdated(TaskItem item, int taskId)
  {
  }

  @Override
  public void onTaggedFieldAdded(TaggedField taggedField)
  {
  }

  @Override
  public void onTreeEvent(TreeListener treeEvent)
  {
    if ((treeEvent instanceof NodeUpdate))
    {
      NodeUpdate nodeUpdate;
      if ((nodeUpdate = (NodeUpdate)treeEvent).hasChanges())
      {
        // A first row that is a DevicesGroup or UnitsDiv skips the capture, but the list is still
        // reset below.
        if ((this.rows.size() > 0) && (!(this.rows.get(0).node instanceof DevicesGroup)) && (!(this.rows.get(0).node instanceof UnitsDiv)))
        {
          int maxDepth = 0;
          Map<Object, Integer> map = new HashMap<>();
          for (MapItem item : this.rows)
          {
            // Only valid rows are kept, and hardware rows marked removed are left out.
            if (item.isValid() && 
              (((!(item.node instanceof HardwareItem)) || 
              (!((HardwareItem)item.node).isRemoved()))))
            {
              map.put(item.node, item.level);
              if (item.level > maxDepth)
                maxDepth = item.level;
            }
          }
          // For rows at levels 0, 1, 1 and 2 the list gets the level-0 node, both level-1 nodes in
          // HashMap order, then the level-2 node.
          this.pendingExpanded = new ArrayList();
          // Collect the visible nodes ordered by depth, shallowest first
          for (int i = 0; i <= maxDepth; i++)
          {
            for (Map.Entry<Object, Integer> entry : map.entrySet())
            {
              if (entry.getValue() == i)
              {
                this.pendingExpanded.add(entry.getKey());
              }
            }
          }
        }
        // Every changed update resets the list, whether or not pendingExpanded was filled above.
        clearAndReset();
      }
    }
  }

  public final List<Node> getAllNodes()
  {
    List result = new ArrayList();
    // Only the selected items are returned, copied into a new list in HashSet order rather than
    // tree order; the cast expects every selected item to be a Node.
    for (Node nd : (HashSet<Node>) (HashSet) getSelectedItems())
    {
      result.add(nd);
    }
    return result;
  }

  @Override
  public void onServerPing()
  {
  }

  @Override
  public void onDeviceSegmentsReceived(byte[] segmentsData)
  {
  }

  @Override
  public final void onRemoved()
  {
    MainController.getCurrentClient().removeListener(this);
  }

  @Override
  public void onAlertUpdate(List<Alert> alerts)
  {
  }

  @Override
  public void onAlertDelete(List<Integer> ids)
  {
  }

  @Override
  public void onDiscoveryResponseViaTcp(Device device)
  {
  }
}

/*
 * Connects scene selection to the main controller's detail pane. onNode shows details, onMove
 * swaps an editing panel into the split's second pane, and updateItems swaps in a placeholder.
 * reloadItems sends the focused node to the firmware source, records it on the current user, and
 * syncs each devices group's selected path.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.SubdivisionNode;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

public final class SelectionHandler extends BaseSceneView
{
  @Override
  public final void onNode(Node node)
  {
    MainController.getInstance().showNodeDetails(node.getAsList());
  }

  @Override
  public final void onMove(Node node, Node parentNode, int nodeType)
  {
    MainController controller = MainController.getInstance();

    controller.nodePanel = NodePanelFactory.createPanel(node);
    // A null panel from the factory leaves the current pane untouched.
    if (controller.nodePanel != null)
    {
      controller.devicePanelSplit.remove(controller.devicePanelSplit.getSecondPane());
      // The nodes, edit mode, type and parent are all set on the panel before rebuild is called.
      controller.nodePanel.setNodes(node.getAsList());
      controller.nodePanel.setEditing(true);
      controller.nodePanel.setNodeType(nodeType);
      controller.nodePanel.parentNode = parentNode;
      controller.devicePanelSplit.add(controller.nodePanel);
      controller.nodePanel.rebuild();
      controller.devicePanelSplit.invalidate();
    }
  }

  @Override
  public final void updateItems()
  {
    MainController controller = MainController.getInstance();

    controller.devicePanelSplit.remove(controller.devicePanelSplit.getSecondPane());
    controller.devicePanelSplit.add(new PlaceholderPanel("No item selected"));
    controller.devicePanelSplit.invalidate();
  }

  @Override
  public final void reloadItems()
  {
    NodeCallback nc2 = MainController.getInstance().getFirmwareSource();

    // Skipped when there is no firmware source or no focused item.
    if ((nc2 != null) && (this.focusItem != null))
    {
      nc2.onNodeEvent((Node)this.focusItem, true);

      // Server settings also refresh the detail pane.
      if ((this.focusItem instanceof ServerSettings)) {
        ServerSettings t2 = (ServerSettings)this.focusItem;

        MainController.getInstance().showNodeDetails(t2.getAsList());
      }
      User user = this.settings.getCurrentUser();

      int n = ((Node)this.focusItem).id;

      user.lastFocusedNodeIdInControl = n;

      MainController.getInstance().scheduleUpdate();
    }
    GroupsTracker layoutState2 = MainController.getInstance().getLayoutState();
    if (layoutState2 != null) {
      Node srcNode = (Node)this.focusItem;
      // A focus that isn't a subdivision node leaves srcGroup null, so the path of every group is
      // cleared.
      SubdivisionNode subnode = (srcNode instanceof SubdivisionNode) ? (SubdivisionNode)srcNode : null;
      DevicesGroup srcGroup = (subnode != null) ? subnode.getDevicesGroup() : null;

      for (DevicesGroup dg : layoutState2.groups) {
        if (dg != srcGroup)
          dg.selectedPath = null;
        else {
          dg.selectedPath = subnode.getPath();
        }

      }

    }

    // Runs on every call, whichever branches were taken.
    MainController.getInstance().stopChartUpdates();
  }
}

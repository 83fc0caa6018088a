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

    controller.nodeEditor = EditorFactory.create(node);
    if (controller.nodeEditor != null)
    {
      // Entry 1 of the content pane is the editor slot, and it is swapped for the new editor.
      controller.contentPane.removeWidget((Widget) controller.contentPane.getEntries().get(1));
      controller.nodeEditor.setNodes(node.getAsList());
      controller.nodeEditor.setEditable(true);
      controller.nodeEditor.setNodeType(nodeType);
      controller.nodeEditor.parentNode = parentNode;
      controller.contentPane.add(controller.nodeEditor);
      // build runs after the nodes, editability, type and parent are set, and after the editor is
      // attached.
      controller.nodeEditor.build();
      controller.contentPane.invalidate();
    }
  }

  @Override
  public final void onRefresh()
  {
    MainController controller = MainController.getInstance();

    controller.contentPane.removeWidget(controller.contentPane.getContent());
    controller.contentPane.add(new PlaceholderPanel(NodeEditor.emptyContent));
    controller.contentPane.invalidate();
  }

  /**
   * Passes the chosen node to the firmware source, records it as the user's last focus, and keeps
   * selectedPath only on the devices group that owns it.
   */
  @Override
  public final void onReset()
  {
    NodeCallback nc2 = MainController.getInstance().getFirmwareSource();

    if ((nc2 != null) && (this.refreshSelection != null))
    {
      nc2.onNodeEvent((Node)this.refreshSelection, true);

      if ((this.refreshSelection instanceof ServerSettings)) {
        ServerSettings t2 = (ServerSettings)this.refreshSelection;

        MainController.getInstance().showNodeDetails(t2.getAsList());
      }
      User user = this.settings.getCurrentUser();

      int n = ((Node)this.refreshSelection).id;

      user.lastFocusedNodeIdInControl = n;

      MainController.getInstance().scheduleUpdate();
    }
    GroupsTracker layoutState2 = MainController.getInstance().getLayoutState();
    if (layoutState2 != null) {
      Node srcNode = (Node)this.refreshSelection;
      SubdivisionNode subnode = (srcNode instanceof SubdivisionNode) ? (SubdivisionNode)srcNode : null;
      // When the selection is not a subdivision, srcGroup is null and every group's path is
      // cleared.
      DevicesGroup srcGroup = (subnode != null) ? subnode.getDevicesGroup() : null;

      for (DevicesGroup dg : layoutState2.groups) {
        if (dg != srcGroup)
          dg.selectedPath = null;
        else {
          dg.selectedPath = subnode.getPath();
        }

      }

    }

    MainController.getInstance().stopChartUpdates();
  }
}

/*
 * Tree view for a ListPanel that offers keys to the controller first. It rebuilds the panel's
 * list, keeping its columns, when an accepted node is added, removed or reparented; updates are
 * ignored.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeTreeView extends TreeNodeWatcher
{
  private ListPanel panel;

  NodeTreeView(ListPanel panel)
  {
	super();
    this.panel = panel;
  }
  @Override
  public final void onKey(KeyboardEvent event) {
    if (!MainController.getInstance().handleKey(event)) {
      super.onKey(event);
    }
  }

  @Override
  public final void onNodeAdded(Node n, int parentID)
  {
    if (ListPanel.acceptsNode(this.panel, n))
    {
      this.panel.rebuildList(false);
    }
  }

  @Override
  public final void onNodeUpdated(Node n)
  {
  }

  @Override
  public final void onNodeRemoved(int n)
  {
    ListPanel panel = this.panel;

    // The removed node is looked up by id in the store; a null result means nothing is rebuilt.
    Node node = panel.store.getNode(n);

    if ((node != null) && (ListPanel.acceptsNode(this.panel, node)))
    {
      this.panel.rebuildList(false);
    }
  }

  @Override
  public final void onNodeReparented(Node node, int oldParent)
  {
    if (ListPanel.acceptsNode(this.panel, node))
    {
      this.panel.rebuildList(false);
    }
  }
}

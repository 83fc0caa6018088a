/*
 * Keeps a list of device groups in step with the model tree and rebuilds their rows in the
 * navigation tree. loadRules must run first: it creates the list, registers the tracker as a model
 * listener and adds each DevicesGroup found under the root. Node add, update and remove callbacks
 * keep the list current, and adds and updates refresh at once. The periodic evaluateRules posts a
 * RefreshTask to the root panel, and refreshGroups then posts a ListenerNotifier so the callbacks
 * hear of each completed refresh.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.SubdivisionNode;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class GroupsTracker extends RuleEvaluator
{
    /**
     * Stays null until loadRules runs, so the node callbacks need loadRules to have run first.
     */
    public List<DevicesGroup> groups;
    /**
     * Not assigned in this class; ListenerNotifier skips notifying while it is null.
     */
    public List<ActionListener2> callbacks;

    public GroupsTracker(AbstractServerModel model)
    {
        super(model);
    }

    @Override
    public final int getReevaluationPeriod()
    {
        return model.getServerSettings().groupReevaluationPeriod;
    }

    @Override
    public final String getThreadName()
    {
        return "GROUPS TRACKER THREAD";
    }

    @Override
    public final void onNodeAdded(Node newNode, int newSize)
    {
        if(newNode instanceof DevicesGroup)
        {
            addGroup((DevicesGroup)newNode);
            refreshGroups();
        }
    }

    @Override
    public final void onNodeUpdated(Node node)
    {
        if(node instanceof DevicesGroup)
        {
            DevicesGroup group = (DevicesGroup)node;
            TreeList navTree;
            // Read before unwatchGroup collapses the row, so the state from before the update is
            // the one restored.
            boolean expanded = (navTree = MainController.getInstance().getNavigationTree()) != null && navTree.isExpanded(group);

            unwatchGroup(group);

            // Keep the expanded paths across the subdivision update
            Set<String> expandedPaths = group.expandedPaths;
            group.updateSubdivision();
            group.expandedPaths = expandedPaths;

            MapItem item;

            // refreshGroups reads this flag to decide whether to reselect the group and replay its
            // paths.
            if(navTree != null && (item = navTree.getRow(group)) != null)
            {
                item.expanded = expanded;
            }

            refreshGroups();
        
            // expanded can only be true when navTree was non-null, so navTree is usable here.
            if(expanded)
            {
                navTree.selectNode(group);
            }
        }
    }

    @Override
    public final void onNodeRemoved(int removedID)
    {
        Node node;

        // The node is looked up by id; if it is missing or not a group, the list stays unchanged.
        if((node = model.getNode(removedID)) instanceof DevicesGroup)
        {
            groups.remove((DevicesGroup)node);
        }
    }

    @Override
    public final void loadRules()
    {
        groups = new ArrayList<DevicesGroup>();

        model.registerListener(this);

        List<DevicesGroup> loadedGroups = model.getRoot().collectNodesByClass(DevicesGroup.class);

        for(DevicesGroup group : loadedGroups)
        {
            addGroup(group);
        }
    }

    private static void unwatchGroup(DevicesGroup group)
    {
        TreeList navTree = MainController.getInstance().getNavigationTree();

        if(navTree != null)
        {
            navTree.collapseNode(group);
        }
    }

    /**
     * The group gets the model before updateSubdivision runs on it.
     */
    private void addGroup(DevicesGroup group)
    {
        unwatchGroup(group);
        groups.add(group);
        group.model = model;
        group.updateSubdivision();
    }

    /**
     * Records or drops the node's path in its group's expandedPaths set, which refreshGroups
     * replays after a rebuild; removing an absent path changes nothing.
     */
    public static void setNodeExpanded(SubdivisionNode node, boolean expanded)
    {
        DevicesGroup group = node.getDevicesGroup();
        String path = node.getPath();

        if(expanded)
        {
            group.expandedPaths.add(path);
        }
        else
        {
            group.expandedPaths.remove(path);
        }
    }

    final void refreshGroups()
    {
        Clock.update();
        Clock.refreshDate();

        TreeList navTree = MainController.getInstance().getNavigationTree();

        // Without a navigation tree, nothing is rebuilt, evaluationCount stays the same and no
        // listeners are notified.
        if(navTree == null)
        {
            return;
        }

        ListPanel listPanel;
        MapItem item;

        System.currentTimeMillis();

        for(DevicesGroup group : groups)
        {
            // A group with no row counts as not selected, so its paths are not replayed.
            boolean selected = (item = navTree.getRow(group)) != null ? item.expanded : false;

            navTree.collapseNode(group);

            List<Node> children = model.getChildrenCopy(group);

            for(Node child : children)
            {
                // The current child rows are removed before rebuildChildren, so rows for the old
                // children are not left in the tree.
                navTree.removeItem(child);
            }

            group.rebuildChildren();

            navTree.expandNode(group);

            if(selected)
            {
                navTree.selectNode(group);

                // Copied because the loop below removes stale paths from the group's set. Sorting
                // puts a path before the longer paths that start with it, e.g. "x" before "xy".
                List<String> expandedPaths = new ArrayList<String>();
                expandedPaths.addAll(group.expandedPaths);

                TreeList tree = MainController.getInstance().getNavigationTree();

                if(expandedPaths.size() != 0)
                {
                    Collections.sort(expandedPaths);

                    for(String p : expandedPaths)
                    {
                        SubdivisionNode node = group.findNodeByPath(p);

                        if(node != null)
                        {
                            tree.selectNode(node);
                        }
                        else
                        {
                            // Paths that no longer match a node are dropped, so later refreshes
                            // stop replaying them.
                            group.expandedPaths.remove(p);
                        }
                    }
                }

                // The selected path is applied after the expanded paths have been replayed.
                String selectedPath = group.selectedPath;

                if(selectedPath != null)
                {
                    SubdivisionNode node = group.findNodeByPath(selectedPath);

                    if(node != null)
                    {
                        tree.setSelected(node);
                    }
                }
            }
        }

        // The list panel is rebuilt only when no overlay widget is shown and the panel holds a
        // group or a selected path.
        if((listPanel = MainController.getInstance().getPanelRoot()) != null)
        {
            if(MainController.getInstance().getRootPanel().getOverlayWidget() == null)
            {
                if(listPanel.devicesGroup != null || listPanel.selectedPath != null)
                {
                    listPanel.rebuildList(false);
                }
            }
        }

        evaluationCount++;

        // Listeners run later, in a runnable posted to the root panel, not inside this call.
        MainController.getInstance().getRootPanel().postRunnable(new ListenerNotifier(this));
    }

    @Override
    public final void evaluateRules()
    {
        // The refresh is handed to the root panel through postRunnable instead of running in this
        // call.
        MainController.getInstance().getRootPanel().postRunnable(new RefreshTask(this));
    }
}

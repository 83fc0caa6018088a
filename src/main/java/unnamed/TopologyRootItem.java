/*
 * Tree-list item wrapping a topology root. Its node, key and label come from the root, and its
 * icon switches to a selected variant while the inherited selection contains the root.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.TopologyRoot;

public final class TopologyRootItem extends LabelledNode {
    private TopologyRoot topologyRoot;

    
    public TopologyRootItem(TopologyRoot r) {
        topologyRoot = r;
    }
    
    @Override
    public final PlaceableNode getNode() {
        return topologyRoot;
    }

    @Override
    public final int[] getLabelWidths() {
        // No per-label widths are supplied for this item.
        return null;
    }
    
    @Override
    public final boolean isEnabled() {
        return selection.contains(topologyRoot);
    }
    
    
    @Override
    public final Object getKey() {
        return topologyRoot;
    }

    @Override
    public final String getLabelText() {
        return topologyRoot.getNodeName();
    }

    @Override
    public final void drawSelection(Canvas canvas) {
    }

    @Override
    public final String getIconPath() {
        // Uses the same selection check as isEnabled, so the icon and the enabled state change
        // together.
        return selection.contains(topologyRoot)
            ? "artwork/ubntnew_server_icon2_selected.png"
            : "artwork/ubntnew_server_icon2.png";
    }

    @Override
    public final int getIconWidth() {
        return 30;
    }
}

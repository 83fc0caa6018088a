/*
 * When a node is picked in the tree list, records its id as the discover panel's topology node,
 * shows its name in the selection label and invalidates the panel.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;

final class NodeSelectListener extends NoOpListener {
	private DiscoverPanel page;
	
	NodeSelectListener(DiscoverPanel p) {
		page = p;
	}
	
	@Override
	public final void onAttach(final TreeList source, final Object newSelection) {
		PlaceableNode pn = (PlaceableNode)newSelection;
		page.topologyNodeId = pn.id;
		page.selectLabel.setText(pn.getNodeName());
		page.invalidate();
	}
}

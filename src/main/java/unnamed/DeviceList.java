/*
 * Presents Node objects as a flat table model, built either from a supplied list or by walking a
 * node tree depth-first. Cell labels, tooltips and values come from each node's properties, and
 * sorting on a column reorders the held list in place. The no-argument constructor leaves the list
 * null until setNodes is called.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DeviceList implements ItemModel {
	private List<Node> nodes;

	public DeviceList() {
	}

	public DeviceList(Node child) {
		this.nodes = new ArrayList();
		this.collectNodes(child);
	}

	public DeviceList(List<Node> nodes) {
		this.nodes = nodes;
	}

	/**
	 * Pre-order walk that adds a parent before its children. A NodeProvider is replaced in the
	 * list by the node it supplies, but the walk still descends through the provider's own
	 * children.
	 */
	private void collectNodes(Node node) {
		if(node instanceof NodeProvider) this.nodes.add(((NodeProvider)node).getNode());
		else this.nodes.add(node);
		if(node.hasChildren()) {
			Iterator iterator = node.getChildren().iterator();

			while(iterator.hasNext()) {
				Node child;
				this.collectNodes(child = (Node)iterator.next());
			}
		}

	}

	@Override
	public final void onEvent(TableColumn column) {
		// Sorts the held list in place, so a list passed to the constructor or to setNodes is
		// reordered as well.
		if(this.nodes.size() != 0) {
			Comparator c = null;
			Iterator iterator = this.nodes.iterator();

			// use the first node that can supply a comparator for this column
			while(iterator.hasNext() && (c = ((Node)iterator.next()).createComparator(column.field)) == null) ;

			// If no node offers a comparator for the field, the order stays unchanged.
			if(c != null) {
				Collections.sort(this.nodes, c);
				if(!column.ascending) Collections.reverse(this.nodes);
			}

		}
	}

	@Override
	public final int size3() {
		return this.nodes.size();
	}

	@Override
	public final Object getItem(int index) {
		return this.nodes.get(index);
	}

	@Override
	public final boolean isVisible(Object node) {
		return true;
	}

	@Override
	public final boolean isLeaf(Object node) {
		return false;
	}

	@Override
	public final int indexOf2(Object node) {
		return 0;
	}

	@Override
	public final Object insertItem(Object p, int index) {
		return null;
	}

	@Override
	public final Object getParent2(Object node) {
		return null;
	}

	@Override
	public final int getChildCount(Object node) {
		// Returns the node's position in the list, or -1 when it is absent.
		return this.nodes.indexOf(node);
	}

	@Override
	public final int getIndex(Object p) {
		return 0;
	}

	@Override
	public final String getLabel(Object node, String field) {
		return ((Node)node).getPropertyIcon(field);
	}

	@Override
	public final String getTooltip(Object node, String property) {
		return ((Node)node).getPropertyAsText(property);
	}

	@Override
	public final Object getValue(Object node, String field) {
		return ((PropertySource)node).getProperty(field);
	}

	public final List<Node> getNodes() {
		return this.nodes;
	}

	public final void setNodes(List<Node> nodes) {
		this.nodes = nodes;
	}

	@Override
	public final void refresh() {
	}
}

/*
 * Exposes a flat list of PropertySource items as a table model, reading cell labels, tooltips and
 * values straight from each item's properties. Sorting on a column replaces the held list with a
 * sorted copy, so the list given to the constructor is never reordered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ColumnModel<T extends PropertySource> implements ItemModel {
	public List<T> items;

	public ColumnModel(List<T> items) {
		this.items = items;
	}

	@Override
	public final int size3() {
		// A null list reads as an empty table.
		return this.items == null?0:this.items.size();
	}

	@Override
	public final Object getItem(int index) {
		return this.items.get(index);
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
		return this.items.indexOf(node);
	}

	@Override
	public final int getIndex(Object p) {
		return this.items.size();
	}

	@Override
	public String getLabel(Object node, String field) {
		return ((PropertySource)node).getPropertyIcon(field);
	}

	@Override
	public final String getTooltip(Object node, String property) {
		return ((PropertySource)node).getPropertyAsText(property);
	}

	@Override
	public final Object getValue(Object node, String field) {
		return ((PropertySource)node).getProperty(field);
	}

	@Override
	public void onEvent(TableColumn column) {
		if(this.items != null && this.items.size() != 0) {
			Comparator c;
			// The comparator comes from the first item; if that item cannot compare this field,
			// the order is left as is.
			if((c = this.items.get(0).createComparator(column.field)) != null) {
				this.items = new ArrayList(this.items);
				Collections.sort(this.items, c);
				// Descending order is produced by reversing the ascending sort.
				if(!column.ascending) Collections.reverse(this.items);
			}

		}
	}

	@Override
	public final void refresh() {
	}
}

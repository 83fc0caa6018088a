/*
 * Sorts the alert list in place when a column event arrives, using a comparator that the first
 * alert builds for that column's field.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AlertSortModel extends ColumnModel<PropertyAlert> {
    
	AlertSortModel(AlertsPanel panel, List<PropertyAlert> alerts) {
		super(alerts);
	}

	@Override
	public void onEvent(TableColumn col) {
		if (this.items == null 
			|| this.items.size() == 0) {
			return;
		}
		
		Comparator comparator;
		List items = this.items;
		
		// A null comparator leaves the order untouched. Descending order comes from sorting
		// ascending and then reversing.
		if ((comparator = ((PropertyAlert) items.get(0)).createComparator(col.field)) != null) {
			Collections.sort(items, comparator);
			
			if (!col.ascending) {
				Collections.reverse(items);
			}
		}
		
	}
}

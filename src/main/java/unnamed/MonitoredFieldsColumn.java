/*
 * Column named monitoredFields that returns a Device's monitoredFields value; createComparator
 * returns null, so this column provides no comparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class MonitoredFieldsColumn extends PropertyDescriptor {
	public final String getName() {
		return "monitoredFields";
	}
	
	public final Object getValue(Object src) {
		return ((Device)src).monitoredFields;
	}
	
	public final Comparator createComparator(String name) {
		return null;
	}
}

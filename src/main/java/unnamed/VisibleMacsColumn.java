/*
 * Column named visibleMacs that returns a Device's visibleMacs value; createComparator returns
 * null, so this column provides no comparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class VisibleMacsColumn extends PropertyDescriptor {
	public final String getName() {
		return "visibleMacs";
	}
	
	public final Object getValue(Object src) {
		return ((Device)src).visibleMacs;
	}
	
	public final Comparator createComparator(String name) {
		return null;
	}
}

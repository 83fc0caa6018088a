/*
 * Orders devices by hasNat with Boolean.compareTo, which ranks false before true, so devices
 * without NAT come first.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class NatComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Device device = (Device) obj;
		Device device1 = (Device) obj1;
		return (Boolean.valueOf((device).hasNat()))
				.compareTo(Boolean.valueOf(
						(device1).hasNat()));
	}

	NatComparator(NatColumn natcolumn) {
	}
}

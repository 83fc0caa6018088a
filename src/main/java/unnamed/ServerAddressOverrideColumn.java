/*
 * Returns getOverridenServerEndpoint unchanged as both value and text, so a null endpoint gives
 * null text, and sorts through ServerAddressOverrideComparator.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

public final class ServerAddressOverrideColumn extends PropertyDescriptor {

	@Override
	public final Object getValue(Object obj) {
		return ((Device) obj).getOverridenServerEndpoint();
	}

	@Override
	public final String getValueAsText(Object obj) {
		Device device = (Device) obj;
		return device.getOverridenServerEndpoint();
	}

	@Override
	public final String getName() {
		return "overridenServerAddress";
	}

	@Override
	public final Comparator createComparator(String s) {
		return new ServerAddressOverrideComparator(this);
	}
}

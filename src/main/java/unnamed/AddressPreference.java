/*
 * Holds the set of preferred addresses consulted when choosing among addresses seen on a device.
 */
package unnamed;

import java.util.Set;

public final class AddressPreference {
	public Set<String> addresses;
}

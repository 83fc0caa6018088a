/*
 * One parsed route from route -n, with destination network and mask held as longs for prefix
 * matching.
 */
package unnamed;

final class RouteEntry {
	public String destination;
	public long network, maskValue;
	public String gateway, netmask;
	public String iface;
	public boolean isDefault;
}

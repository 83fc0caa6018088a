/*
 * Converts a MAC address string into its Long value through MacAddress, reporting radix 2.
 */
package unnamed;

final class MacAddressSource extends SubUnitFormatter {

	@Override
	public final Object parse(String mac) {
		MacAddress macObj = MacAddress.parse(mac);
		return Long.valueOf(macObj.toLong());
	}

	@Override
	public final int getRadix() {
		return 2;
	}
}

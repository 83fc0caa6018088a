package unnamed;

final class MacAddressSource extends SubUnitFormatter {

	@Override
	public final Object parse(String mac) {
		MacAddress macObj = MacAddress.parse(mac);
		Long macLong = Long.valueOf(macObj.toLong());
		return macLong;
	}

	@Override
	public final int getRadix() {
		// Radix 2, as the parent expects from this override.
		return 2;
	}
}

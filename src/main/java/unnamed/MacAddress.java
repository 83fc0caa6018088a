package unnamed;

import java.util.Arrays;

/**
 * Represents a MAC address of a network interface.
 */
public final class MacAddress {
	/**
	 * Always 6 bytes. The constructor pads or truncates the input with copyOf.
	 */
	private byte[] address = new byte[6];

	/**
	 * Copy following address bytes to internal MAC address. Cannot be null. Must be
	 * 6 bytes.
	 */
	public MacAddress(byte[] address) { this.address = Arrays.copyOf(address, 6); }

	/**
	 * Parse a textual MAC address in format XX:XX:XX:XX:XX:XX. Allowed formats<br>
	 * are only one separated by ':', the rest of the formats has to be converted<br>
	 * manually.
	 */
	public static MacAddress parse(String address) {
		String[] items = address.split(":");
		if (items.length != 6)
			throw new IllegalArgumentException("Specified MAC Address must contain 12 hex digits separated pairwise by :'s.");
		byte[] macAddressBytes = new byte[6];
		for (int i = 0; i < 6; i++) {
			// Each part is parsed as hex and cast to byte, so "FF" becomes -1 and a value over FF
			// is truncated to its low byte.
			macAddressBytes[i] = (byte)Integer.parseInt(items[i], 16);
		}
		return new MacAddress(macAddressBytes);
	}

	/**
	 * Uses the low 48 bits, big-endian: byte 0 comes from bits 40 to 47. Higher bits are ignored.
	 */
	public static MacAddress fromLong(long mac) {
		byte[] bytes = {
			(byte)((mac >> 40) & 0xFF),
			(byte)((mac >> 32) & 0xFF),
			(byte)((mac >> 24) & 0xFF),
			(byte)((mac >> 16) & 0xFF),
			(byte)((mac >> 8) & 0xFF),
			(byte)(mac & 0xFF),
		};
		return new MacAddress(bytes);
	}

	public final long toLong() {
		long ret = 0;
		for (int i = 0; i != 6; i++) {
			// The & 0xFF stops sign extension, so 0xFF adds 255 rather than -1.
			ret = ret | (((long)address[i] & 0xFF) << (5 - i) * 8);
		}
		return ret;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof MacAddress)) {
			return false;
		}
		MacAddress mac = (MacAddress)o;
		return Arrays.equals(address, mac.address);
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(address);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		for (byte b : address) {
			if (sb.length() > 0)
				sb.append(":");
			// Uppercase, zero-padded pairs joined by ':', the same form that parse accepts.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}

package unnamed;

/**
 * Holds the AES key that DeviceRecord uses for its stored credentials.
 */
public final class EncodedBytesB {
	private static final byte[] KEY = { -107, 90, 42, -5, 37, 116, -74, 21, -47, -106, 44, 112, -64, -21, -106, 63 };

	public static byte[] getDecoded() {
		return KEY;
	}
}

package unnamed;

/**
 * Holds the AES key of the settings frame format (SharedUtils.encryptFrame and decryptFrame).
 */
public final class EncodedBytesA {
	private static final byte[] KEY = { 29, -33, 89, 62, 91, -74, 43, 96, -2, -59, 3, 53, 101, -79, -61, -95 };

	public static byte[] getDecoded() {
		return KEY;
	}
}

package unnamed;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Byte, hex, MAC and address helpers, and the AES/CBC ciphers of the wire formats. Cipher input
 * must be a whole number of 16-byte blocks, since there is no padding.
 */
public final class NetUtils {

	/**
	 * Allows AES keys longer than 128 bits; must run before the first cipher is made.
	 */
	public static void initCiphers() {
		Security.setProperty("crypto.policy", "unlimited");
	}

	public static byte[] encrypt(byte[] data, int offset, int length, byte[] key) {
		return crypt(Cipher.ENCRYPT_MODE, data, offset, length, key, new byte[16]);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return crypt(Cipher.DECRYPT_MODE, data, 0, data.length, key, new byte[16]);
	}

	public static byte[] decrypt(byte[] data, int length, byte[] key, byte[] iv) {
		return crypt(Cipher.DECRYPT_MODE, data, 0, length, key, iv);
	}

	private static byte[] crypt(int mode, byte[] data, int offset, int length, byte[] key, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Big-endian, of any length up to four bytes.
	 */
	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = value << 8 | b & 0xFF;
		}
		return value;
	}

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static byte[] copyOfLength(byte[] bytes, int length) {
		return Arrays.copyOf(bytes, length);
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * In the XX:XX:XX:XX:XX:XX form of MacAddress.
	 */
	public static String bytesToMac(byte[] mac) {
		return new MacAddress(mac).toString();
	}

	/**
	 * Any separators and letter case give the XX:XX:XX:XX:XX:XX form.
	 */
	public static String normalizeMac(String mac) {
		return bytesToMac(fromHex(mac.replaceAll("[^0-9A-Fa-f]", "")));
	}

	/**
	 * The address as read from hex text; bigEndian false means the bytes come lowest first, as
	 * /proc/net/tcp shows them on little-endian hosts.
	 */
	public static String longToIp(long addr, boolean bigEndian) {
		return CidrBlock.longToIp(bigEndian ? addr : Integer.reverseBytes((int) addr) & 0xFFFFFFFFL);
	}

	/**
	 * MACs of this host's network interfaces; empty if they cannot be listed.
	 */
	public static Set<String> getServerMacs() {
		Set<String> macs = new HashSet<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length == 6) {
					macs.add(bytesToMac(mac));
				}
			}
		} catch (IOException e) {
			Loggers2.serverLog.warn("Cannot list network interfaces", e);
		}
		return macs;
	}

	/**
	 * True when nothing accepts a connection on the port.
	 */
	public static boolean isPortClosed(String host, int port) {
		try (Socket s = new Socket(host, port)) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	public static String javaVersion() {
		return System.getProperty("java.version");
	}
}

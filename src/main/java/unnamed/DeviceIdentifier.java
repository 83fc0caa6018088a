/*
 * Splits a dot-separated identifier string into six parts, and toString joins them back with dots.
 */
package unnamed;

import java.util.StringTokenizer;

public final class DeviceIdentifier {
	private static String SEP = ".";
	String prefix = "";
	private String group = "";
	String middle = "";
	String major = "";
	String minor = "";
	String suffix = "";

	private DeviceIdentifier() {
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(prefix);
		sb.append('.');
		sb.append(group);
		sb.append('.');
		sb.append(middle);
		sb.append('.');
		sb.append(major);
		sb.append('.');
		sb.append(minor);
		sb.append('.');
		sb.append(suffix);
		return sb.toString();
	}

	public static DeviceIdentifier parse(String note) {
		// StringTokenizer skips empty tokens, so consecutive dots count as one separator.
		StringTokenizer st = new StringTokenizer(note, SEP);
		int count = st.countTokens();
		// Fewer than six tokens gives null, which callers must check.
		if (count < 6)
			return null;

		DeviceIdentifier id = new DeviceIdentifier();
		id.prefix = st.nextToken();
		id.group = st.nextToken();

		// everything between the two leading and three trailing tokens
		int midNum = count - 2 - 3;
		// With the seven tokens a.b.c.d.1.2.3, midNum is 2 and middle becomes c.d; with exactly
		// six tokens, middle is the single third token.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < midNum; i++) {
			sb.append(st.nextToken());
			if (i + 1 != midNum)
				sb.append(SEP);
		}
		id.middle = sb.toString();
		id.major = st.nextToken();
		id.minor = st.nextToken();
		id.suffix = st.nextToken();

		return id;
	}

}

/*
 * Turns IPv4 text into lists of dotted addresses. expandAddresses is the entry point: it splits
 * its input on commas and newlines, picks CIDR, address/mask, hyphen-range, wildcard or
 * single-address handling for each token, and returns either a numerically sorted List<String> or
 * a String describing the first error, so callers must check which type they received. CIDR and
 * mask input are reduced to 32-bit low and high bounds, which CidrHostList reads to list the hosts
 * between them. Each path, and the combined result, stops or fails at about 70000 addresses.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CidrBlock {

	private final static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");

	private final static Pattern CIDR_PATTERN = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})/(\\d{1,3})");

	/**
	 * Starts at 0 because parseCidr only ORs prefix bits into it.
	 */
	private int netmask = 0;

	private int address = 0;

	/**
	 * Network address, held as a signed int and read directly by CidrHostList.
	 */
	int low = 0;

	/**
	 * Broadcast address, also read by CidrHostList.
	 */
	int high = 0;

	public CidrBlock(String cidr) {
		parseCidr(cidr);
	}

	public CidrBlock(String address, String mask) {
		Matcher m;
		if ((m = IP_PATTERN.matcher(mask)).matches()) {
			int bits = parseAddress(m);

			// count the set bits of the mask to get the prefix length
			bits = bits - ((bits >>> 1) & 0x55555555);
			bits = (bits & 0x33333333) + ((bits >>> 2) & 0x33333333);
			bits = (bits + (bits >>> 4)) & 0x0F0F0F0F;
			bits = bits + (bits >>> 8);
			bits = (bits + (bits >>> 16)) & 0x0000003F;
			parseCidr(address + "/" + bits);
		} else {
			throw new IllegalArgumentException("Could not parse [" + mask + "]");
		}
	}

	private CidrHostList createRange() {
		return new CidrHostList(this);
	}

	private void parseCidr(String cidr) {
		Matcher m;
		if ((m = CIDR_PATTERN.matcher(cidr)).matches()) {
			address = parseAddress(m);

			// Prefixes from 0 to 31 are accepted and larger ones throw; for /24 the loop sets bits
			// 31 down to 8, giving 0xFFFFFF00.
			int range = checkRange(Integer.valueOf(m.group(5)), 0, 31);
			for (int j = 0; j < range; ++j) {
				netmask |= (1 << (31 - j));
			}

			low = address & netmask;
			high = low | (~netmask);
		} else {
			throw new IllegalArgumentException("Could not parse [" + cidr + "]");
		}
	}

	/**
	 * Packs the four groups big-endian, with the first octet in the top byte; any group above 255
	 * throws IllegalArgumentException.
	 */
	private int parseAddress(Matcher m) {
		int address = 0;
		for (int i = 1; i <= 4; ++i) {
			int n = (checkRange(Integer.valueOf(m.group(i)), 0, 255) & 0xff);
			address |= (n << (8 * (4 - i)));
		}
		return address;
	}

	private static int checkRange(Integer value, int begin, int end) {
		if (value < begin || value > end) {
			throw new IllegalArgumentException("Value out of range: [" + value + "]");
		}
		return value;
	}

	private static List<String> expandRange(InetAddress s, InetAddress e) throws UnknownHostException {
		final byte[] start = s.getAddress();
		final byte[] end = e.getAddress();
		if (start.length != end.length) {
			throw new IllegalArgumentException(String.format("Cannot compare %s and %s in range expression.", s, e));
		}

		final List<String> addresses = new ArrayList<String>();

		boolean working = true;
		while (working) {
			working = false;
			for (int i = 0; i < start.length; i++) {
				// treat bytes as unsigned
				final int low = start[i] & 0xff;
				final int high = end[i] & 0xff;
				if (low <= high) {
					// The first byte that differs decides the case: start below end means keep
					// going, and when all bytes are equal up to the last one, the end address
					// itself is added before stopping.
					if (low < high || (low == high && i == start.length - 1)) {
						// Stops once more than 70000 addresses have been collected.
						if (addresses.size() > 70000) {
							return addresses;
						}

						addresses.add(InetAddress.getByAddress(start).getHostAddress());
						// next value
						for (int j = start.length; j > 0; j--) {
							// carry into the next byte on wrap around
							if (++start[j - 1] != 0) {
								break;
							}
						}
						working = true;
						break;
					}
				} else {
					// Value > Range boundary end
					break;
				}
			}
		}

		return addresses;
	}

	private static boolean isOctet(int value) {
		return (value < 0 || value > 255) == false;
	}

	private static String invalidWildcard(String s) {
		return "Invalid IP wildcard: " + s;
	}

	public static Object expandAddresses(String s) {
		final List<String> addresses = new ArrayList<String>();

		final StringTokenizer tokenizer = new StringTokenizer(s, ",\n", false);
		while (tokenizer.hasMoreTokens()) {
			final String one = tokenizer.nextToken().trim();

			if (one.length() <= 0) {
				continue;
			}

			// CIDR notation
			if (one.matches("(.+)/(\\d{1,3})")) {
				// Any failure while parsing, including a prefix outside 0 to 31, is turned into an
				// error string instead of an exception.
				try {
					final CidrHostList one1 = new CidrBlock(one).createRange();
					// Each single block must stay under 70000 hosts before its addresses are
					// added.
					if (one1.getCount() < 70000) {
						addresses.addAll(Arrays.asList(one1.getAddresses()));
					} else {
						return "Resulting set should not be larger than 70000 IPs. Please, specify a smaller set";
					}
				} catch (Exception ex) {
					return "Invalid CIDR notation '" + one + "'";
				}
			} else if (one.matches("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})/(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})")) { // Address/Mask notation
				try {
					final String[] parts = one.split("/");
					final CidrHostList one1 = new CidrBlock(parts[0], parts[1]).createRange();
					if (one1.getCount() < 70000) {
						addresses.addAll(Arrays.asList(one1.getAddresses()));
					} else {
						return "Resulting set should not be larger than 70000 IPs. Please, specify a smaller set";
					}
				} catch (Exception ex) {
					return "Invalid Address/Mask notation '" + one + "'";
				}
			} else if (one.matches("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})-(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})")) { // Range syntax
				try {
					final String[] parts = one.split("-");
					addresses.addAll(expandRange(InetAddress.getByName(parts[0]), InetAddress.getByName(parts[1])));
				} catch (Exception ex) {
					return "Invalid Address/Mask notation '" + one + "'";
				}
			} else if (one.indexOf('-') != -1 || one.indexOf('*') != -1 || one.indexOf('|') != -1) { // Wildcard syntax
				final Object x = expandWildcard(one);
				if (x instanceof String) {
					return x;
				}
				addresses.addAll((List<String>) x);
			} else if (one.matches("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})")) {
				addresses.add(one);
			} else {
				return "Invalid IP " + one;
			}
		}

		// This limit applies to the combined total of all tokens.
		if (addresses.size() >= 70000) {
			return "Resulting set should not be larger than 70000 IPs. Please, specify a smaller set";
		}

		final List<Long> ipNums = new ArrayList<Long>(addresses.size());

		for (String s2 : addresses) {
			ipNums.add(ipToLong(s2));
		}

		Collections.sort(ipNums);

		addresses.clear();

		for (Long l : ipNums) {
			addresses.add(longToIp(l));
		}

		return addresses;
	}

	/**
	 * Each dot-separated term lists alternatives joined by '|', and each alternative is a range, a
	 * number or '*'; for example "10.0.1|2.*" expands to 2 × 256 candidates, and the set inside
	 * each term removes duplicates.
	 */
	private static Object expandWildcard(String q) {
		final StringTokenizer pp = new StringTokenizer(q, ".", false);
		final List<WildcardTerm> terms = new ArrayList<WildcardTerm>();

		while (pp.hasMoreTokens()) {
			final WildcardTerm term = new WildcardTerm();
			final String single = pp.nextToken();

			final StringTokenizer st = new StringTokenizer(single, "|");
			while (st.hasMoreTokens()) {
				final String t = st.nextToken();
				if (t.matches("(\\d{1,3})-(\\d{1,3})")) { // "range" element
					final int from = Integer.valueOf(t.replaceAll("(\\d{1,3})-(\\d{1,3})", "$1"));
					final int to = Integer.valueOf(t.replaceAll("(\\d{1,3})-(\\d{1,3})", "$2"));
					if (!isOctet(from) || !isOctet(to) || to < from) {
						return invalidWildcard(q);
					}
					for (int j = from; j <= to; ++j) {
						term.values.add(String.valueOf(j));
					}
				} else if (t.matches("\\d{1,3}")) { // Integer
					if (!isOctet((Integer.valueOf(t)))) {
						return invalidWildcard(q);
					}
					term.values.add(t);
				} else if (t.equals("*")) { // Wildcard
					for (int j = 0; j <= 255; ++j) {
						term.values.add(String.valueOf(j));
					}
				} else {
					return invalidWildcard(q);
				}
			}
			if (term.values.size() == 0) {
				return invalidWildcard(q);
			}
			terms.add(term);
		}

		// StringTokenizer drops empty terms, so "10..1.2" yields three terms and is rejected here.
		if (terms.size() != 4) {
			return "IP wildcard '" + q + "' should contain four terms";
		}

		final List<String> addresses = new ArrayList<String>();
		final String error;
		if ((error = expandTerms(0, terms, "", addresses)) != null) {
			return error;
		}
		return addresses;
	}

	/**
	 * Builds addresses depth-first, adding one term's value to the prefix at each level; it
	 * returns an error string, or null on success.
	 */
	private static String expandTerms(int index, List<WildcardTerm> terms, String prefix, List<String> list) {
		final WildcardTerm term = terms.get(index);
		index = index + 1;
		if (index >= terms.size()) {
			for (String addr : term.values) {
				if (list.size() > 70000) {
					return "Resulting set should not be larger than 70000 IPs. Please, specify a smaller set";
				}
				final String s = prefix + addr;
				if (!s.endsWith(".0.0") && !s.endsWith(".255")) {
					list.add(s);
				}
			}
		} else {
			for (String addr : term.values) {
				final String s;
				if ((s = expandTerms(index, terms, prefix + addr + ".", list)) != null) {
					return s;
				}
			}
		}
		return null;
	}

	public static long ipToLong(String ip) {
		long octets[] = new long[4];
		final int max = 4;
		int len = ip.length();
		int l = 0;
		int n = 0;
		while (n != max && l < len) {
			int i = l;
			while (l != len && ip.charAt(l) != '.') {
				l++;
			}

			try {
				final String s = ip.substring(i, l);
				final long parse = Integer.valueOf(s);
				octets[n++] = parse;
			} catch (NumberFormatException ex) {
				break;
			}

			if (l != len) {
				l++;
			}
		}
		return (octets[0] << 24) | (octets[1] << 16) | (octets[2] << 8) | octets[3];
	}

	public static String longToIp(long addr) {
		final int max = 4;

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i != max; ++i) {
			if (i != 0) {
				builder.insert(0, '.');
			}
			int val = (int) (addr & 0xFF);
			builder.insert(0, String.valueOf(val));

			addr = addr >>> 8;
		}

		return builder.toString();
	}
}

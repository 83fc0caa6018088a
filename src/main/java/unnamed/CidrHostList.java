package unnamed;

public final class CidrHostList {

	private CidrBlock parent;

	CidrHostList(CidrBlock parent) {
		this.parent = parent;
	}

	private int getStart() {
		return parent.low + 1;
	}

	public final int getCount() {
		return parent.high - getStart();
	}

	public final String[] getAddresses() {
		int i;
		int j;

		String[] addresses = new String[getCount()];
		for (i = getStart(), j = 0; i <= (parent.high - 1); ++i, ++j) {
			int address = i;

			int[] octets = new int[4];
			// Shifts of 24, 16, 8 and 0 take the octets most significant first.
			for (int shift = 24, num = 0; shift >= 0; shift -= 8, ++num) {
				octets[num] |= ((address >>> shift) & 0xff);
			}

			StringBuilder builder = new StringBuilder();

			for (int q = 0; q < octets.length; ++q) {
				builder.append((q == octets.length - 1) ? octets[q] : octets[q] + ".");
			}

			addresses[j] = builder.toString();
		}
		return addresses;
	}

}

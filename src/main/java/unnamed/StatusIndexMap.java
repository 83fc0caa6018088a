/*
 * Lookup table for StatusBanner: each slot is set only if its StatusKind field resolves, so a
 * NoSuchFieldError leaves that slot 0; the fourth slot stays 0 here.
 */
package unnamed;

final class StatusIndexMap {
	static final int[] statusIndex;
	static {
		statusIndex = new int[4];
		try {
			int success = StatusKind.SUCCESS;
			statusIndex[0] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			int failure = StatusKind.FAILURE;
			statusIndex[1] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			int pending = StatusKind.PENDING;
			statusIndex[2] = 3;
		} catch (NoSuchFieldError ex) {
		}
	}
}

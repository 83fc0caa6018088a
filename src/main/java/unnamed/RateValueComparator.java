/*
 * Gives MaxTxRate's LVPair lists a rate order, so numeric keys sort by value rather than as text,
 * for example "54M" before "6M".
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.Comparator;

// Orders pairs by descending numeric value, ignoring a trailing 'M'; falls back to descending text order.
final class RateValueComparator implements Comparator {

	/**
	 * An empty value, or one that is not a number after stripping M, throws inside the try. It
	 * then falls back to comparing the raw strings, still in descending order; "MCS 1" against
	 * "54M" ends up there.
	 */
	private static int compareValues(LVPair first, LVPair second) {
		try {
			String firstValue = first.value;
			if (first.value.charAt(first.value.length() - 1) == 'M') {
				firstValue = first.value.substring(0, first.value.length() - 1);
			}
			String secondValue = second.value;
			if (second.value.charAt(second.value.length() - 1) == 'M') {
				secondValue = second.value.substring(0, second.value.length() - 1);
			}
			Float secondNumber = Float.valueOf(secondValue);
			Float firstNumber = Float.valueOf(firstValue);
			return secondNumber.compareTo(firstNumber);
		} catch (Exception e) {
		}
		return second.value.compareTo(first.value);
	}

	@Override
	public final int compare(Object firstObject, Object secondObject) {
		LVPair first = (LVPair) firstObject;
		LVPair second = (LVPair) secondObject;
		return compareValues(first, second);
	}
}

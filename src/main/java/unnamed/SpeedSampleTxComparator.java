/*
 * Package-private comparator that orders SpeedSample objects by ascending txValue. The constructor
 * argument is ignored.
 */
package unnamed;

import java.util.Comparator;

final class SpeedSampleTxComparator implements Comparator {

	SpeedSampleTxComparator(SpeedSample speedsample) {
    }

    public final int compare(Object obj, Object obj1) { return Integer.valueOf(((SpeedSample)obj).txValue).compareTo(Integer.valueOf(((SpeedSample)obj1).txValue)); }
	
}

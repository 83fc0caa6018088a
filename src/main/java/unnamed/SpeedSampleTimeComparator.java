/*
 * Package-private comparator that orders SpeedSample objects by ascending time. The constructor
 * argument is ignored.
 */
package unnamed;

import java.util.Comparator;

final class SpeedSampleTimeComparator implements Comparator {

	SpeedSampleTimeComparator(SpeedSample speedsample) {
    }

	public final int compare(Object obj, Object obj1) { return Integer.valueOf(((SpeedSample)obj).time).compareTo(Integer.valueOf(((SpeedSample)obj1).time)); }
	
}

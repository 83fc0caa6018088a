/*
 * Package-private comparator that orders SpeedSample objects by ascending rxValue. The constructor
 * argument is ignored.
 */
package unnamed;

import java.util.Comparator;

final class SpeedSampleRxComparator implements Comparator {

    SpeedSampleRxComparator(SpeedSample speedsample) {
    }

    public final int compare(Object obj, Object obj1) { return Integer.valueOf(((SpeedSample)obj).rxValue).compareTo(Integer.valueOf(((SpeedSample)obj1).rxValue)); }
	
}

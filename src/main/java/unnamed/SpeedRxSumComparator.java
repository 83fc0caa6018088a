/*
 * Orders StItem objects by ascending rx.sum, compared as long values. The constructor argument is
 * ignored, and non-StItem arguments throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

public final class SpeedRxSumComparator implements Comparator {

    public SpeedRxSumComparator(StItem stItem) {
    }

    public final int compare(Object obj, Object obj1) {
        StItem stItem = (StItem)obj;
        StItem stItem1 = (StItem)obj1;
        return Long.valueOf(stItem.rx.sum).compareTo(Long.valueOf(stItem1.rx.sum));
    }
	
}

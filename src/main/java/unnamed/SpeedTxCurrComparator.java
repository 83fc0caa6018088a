/*
 * Orders StItem objects by ascending tx.curr, compared as Integer values. The constructor argument
 * is ignored, and non-StItem arguments throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

public final class SpeedTxCurrComparator implements Comparator {

    public SpeedTxCurrComparator(StItem stItem) {
    }

    public final int compare(Object obj, Object obj1) {
        StItem stItem = (StItem)obj;
        StItem stItem1 = (StItem)obj1;
        return Integer.valueOf(stItem.tx.curr).compareTo(Integer.valueOf(stItem1.tx.curr));
    }
	
}

package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

/**
 * Orders speed items by receive plus transmit average, ascending; the constructor argument is
 * not kept.
 */
public final class StItemTotalAvgComparator implements Comparator {

	public StItemTotalAvgComparator(StItem stItem) {
	}

	public final int compare(Object obj, Object obj1) {
		StItem stItem = (StItem) obj;
		StItem stItem1 = (StItem) obj1;
		return Integer.compare(stItem.rx.avg + stItem.tx.avg, stItem1.rx.avg + stItem1.tx.avg);
	}
}

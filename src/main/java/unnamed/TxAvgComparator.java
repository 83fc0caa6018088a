package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

/**
 * Orders speed items by transmit average, ascending; the constructor argument is not kept.
 */
public final class TxAvgComparator implements Comparator {

	public TxAvgComparator(StItem stItem) {
	}

	public final int compare(Object obj, Object obj1) {
		StItem stItem = (StItem) obj;
		StItem stItem1 = (StItem) obj1;
		return Integer.compare(stItem.tx.avg, stItem1.tx.avg);
	}
}

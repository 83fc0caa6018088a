package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

/**
 * Orders speed items by transmit sum (as long), ascending; the constructor argument is not kept.
 */
public final class TxSumComparator implements Comparator {

	public TxSumComparator(StItem stItem) {
	}

	public final int compare(Object obj, Object obj1) {
		StItem stItem = (StItem) obj;
		StItem stItem1 = (StItem) obj1;
		return Long.compare(stItem.tx.sum, stItem1.tx.sum);
	}
}

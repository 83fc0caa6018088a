package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

/**
 * Orders speed items by transmit minimum, ascending; the constructor argument is not kept.
 */
public final class TxMinComparator implements Comparator {

	public TxMinComparator(StItem stItem) {
	}

	public final int compare(Object obj, Object obj1) {
		StItem stItem = (StItem) obj;
		StItem stItem1 = (StItem) obj1;
		return Integer.compare(stItem.tx.min, stItem1.tx.min);
	}
}

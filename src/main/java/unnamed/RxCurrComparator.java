package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

/**
 * Orders speed items by current receive value, ascending; the constructor argument is not kept.
 */
public final class RxCurrComparator implements Comparator {

	public RxCurrComparator(StItem stItem) {
	}

	public final int compare(Object obj, Object obj1) {
		StItem stItem = (StItem) obj;
		StItem stItem1 = (StItem) obj1;
		return Integer.compare(stItem.rx.curr, stItem1.rx.curr);
	}
}

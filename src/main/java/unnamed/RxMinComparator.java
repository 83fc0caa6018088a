package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

/**
 * Orders speed items by receive minimum, ascending; the constructor argument is not kept.
 */
public final class RxMinComparator implements Comparator {

	public RxMinComparator(StItem stItem) {
	}

	public final int compare(Object obj, Object obj1) {
		StItem stItem = (StItem) obj;
		StItem stItem1 = (StItem) obj1;
		return Integer.compare(stItem.rx.min, stItem1.rx.min);
	}
}

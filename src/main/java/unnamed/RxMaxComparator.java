package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.Comparator;

/**
 * Orders speed items by receive maximum, ascending; the constructor argument is not kept.
 */
public final class RxMaxComparator implements Comparator {

	public RxMaxComparator(StItem stItem) {
	}

	public final int compare(Object obj, Object obj1) {
		StItem stItem = (StItem) obj;
		StItem stItem1 = (StItem) obj1;
		return Integer.compare(stItem.rx.max, stItem1.rx.max);
	}
}

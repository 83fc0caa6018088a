/*
 * Orders PgItem objects by ascending currMax, compared as Integer values. The constructor argument
 * is ignored, and non-PgItem arguments throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.tasks.PingTask.PgItem;

import java.util.Comparator;

public final class PingMaxComparator implements Comparator {

	public PingMaxComparator(PgItem pgItem) {
	}

	public final int compare(Object obj, Object obj1) {
        PgItem pgItem = (PgItem) obj;
        PgItem pgItem1 = (PgItem) obj1;
        return Integer.valueOf(pgItem.currMax).compareTo(Integer.valueOf(pgItem1.currMax));
    }

}

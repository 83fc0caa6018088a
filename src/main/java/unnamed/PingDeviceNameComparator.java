/*
 * Orders PgItem objects by their device's getNodeName() using String.compareTo, which is
 * case-sensitive. A null name throws NullPointerException, and the constructor argument is
 * ignored.
 */
package unnamed;

import com.alvavia.ac.model.tasks.PingTask.PgItem;

import java.util.Comparator;

public final class PingDeviceNameComparator implements Comparator {

	public PingDeviceNameComparator(PgItem pgItem) {
	}

	public final int compare(Object obj, Object obj1) {
        PgItem pgItem = (PgItem) obj;
        PgItem pgItem1 = (PgItem)obj1;
        return pgItem.device.getNodeName().compareTo(pgItem1.device.getNodeName());
    }

}

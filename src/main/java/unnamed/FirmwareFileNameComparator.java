/*
 * Orders firmware entries by fileName using case-sensitive String.compareTo; the first entry's
 * fileName must be non-null, and the constructor argument is unused.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;

import java.util.Comparator;

public final class FirmwareFileNameComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Firmware firmware = (Firmware) obj;
		Firmware firmware1 = (Firmware) obj1;
		return (firmware).fileName.compareTo((firmware1).fileName);
	}

	public FirmwareFileNameComparator(Firmware firmware) {
	}
}

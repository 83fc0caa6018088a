/*
 * Orders firmware entries in the order FirmwareVersion.compareWith defines, with the first entry's
 * version as the receiver, which is the reverse of FirmwareVersionDescComparator; that first
 * version must be non-null, because compareWith is called on it.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Firmware;

import java.util.Comparator;

public final class FirmwareVersionComparator2 implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Firmware firmware = (Firmware) obj;
		Firmware firmware1 = (Firmware) obj1;
		Firmware firmware2 = (firmware);
		FirmwareVersion fwversion = (firmware2).getFirmwareVersion();
		Firmware firmware3 = (firmware1);
		FirmwareVersion fwversion1 = (firmware3).getFirmwareVersion();
		return fwversion.compareWith(fwversion1);
	}

	public FirmwareVersionComparator2(Firmware firmware) {
	}
}

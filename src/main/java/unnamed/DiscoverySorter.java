package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

/** Lists discovered devices in the order they arrived (MainController2 numbers them). */
final class DiscoverySorter implements Comparator<Device> {

	DiscoverySorter(MainController2 controller) {
	}

	@Override
	public final int compare(Device a, Device b) {
		return a.timeSeqId - b.timeSeqId;
	}
}

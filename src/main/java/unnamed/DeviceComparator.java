package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

/**
 * Orders devices by an Integer key. A device with a null key sorts first; when both keys are null,
 * the two compare as equal.
 */
final class DeviceComparator implements Comparator {
    private MemUsageProperty keyFetcher;

    DeviceComparator(MemUsageProperty keyFetcher) {
        this.keyFetcher = keyFetcher;
    }

    public final int compare(Object first, Object second) {
        Device device1 = (Device) first;
        Device device2 = (Device) second;
        Integer annotation1 = (Integer) keyFetcher.getValue(device1);
        Integer annotation2 = (Integer) keyFetcher.getValue(device2);
        if (annotation1 != null && annotation2 != null) {
            return annotation1.compareTo(annotation2);
        } else {
            return annotation1 == null ? (annotation2 == null ? 0 : -1) : 1;
        }
    }
}

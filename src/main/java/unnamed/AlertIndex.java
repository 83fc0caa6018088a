/*
 * Keeps one set of alerts in three lookups at once: a list per device id, a map by alert id, and a
 * set ordered by time and then id. add puts an alert into all three and remove takes it out of all
 * three by its id. Callers should change the index only through these methods so the three views
 * stay in step.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class AlertIndex<T extends Alert> {

    private Map<Integer, List<T>> alertsByDevice = new HashMap<>();
    public Map<Integer, T> alertsById = new HashMap<>();
    /**
     * Ordered by AlertTimeComparator. Two alerts with equal time and id count as one here, so the
     * second is left out of this set, though it still goes into the other two views.
     */
    public TreeSet<T> alertsByTime = new TreeSet<>(new AlertTimeComparator(this));

    public AlertIndex() {
    }

    public AlertIndex(Iterable<T> alerts) {
        addAll(alerts);
    }

    private void addAll(Iterable<T> alerts) {
        for (Alert alt : alerts) {
            add((T) alt);
        }
    }

    public final void add(T alert) {
        List<T> list = this.alertsByDevice.get(alert.getDevId());
        if (list == null) {
            list = new ArrayList<>();
            this.alertsByDevice.put(alert.getDevId(), list);
        }
        list.add(alert);
        alertsById.put(alert.getId(), alert);
        alertsByTime.add(alert);
    }

    /**
     * Looks the alert up by id first. An unknown id changes nothing in any view.
     */
    public final void remove(Integer id) {
        Alert removed = this.alertsById.remove(id);

        if (removed != null) {
            alertsByTime.remove(removed);

            List<T> alerts = this.alertsByDevice.get(removed.getDevId());
            if (alerts != null) {
                alerts.remove(removed);
            }
        }
    }

    /**
     * Never returns null. An unknown device id gets a new empty list that is stored in the map, so
     * later adds for that device land in the returned list.
     */
    public final List<T> alertsForDevice(int deviceId) {
        List<T> list = this.alertsByDevice.get(deviceId);
        if (list == null) {
            list = new ArrayList<>();
            this.alertsByDevice.put(deviceId, list);
        }
        return list;
    }
}

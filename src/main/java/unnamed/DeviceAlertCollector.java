/*
 * Gathers into one list the alerts of several devices, taken from the alert index of an
 * AlertManager. It also records in a set which device ids were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class DeviceAlertCollector {

    // Collects the alerts of the given devices (by id).

    List<PropertyAlert> items;
    Collection<Integer> deviceIds;

    private AlertManager alertSource;

    DeviceAlertCollector(AlertManager am, Integer... ids) {
        alertSource = am;
        items = new ArrayList<>();
        deviceIds = new HashSet<>();
        addDevices(ids);
    }

    /**
     * A null or empty argument does nothing. An id is recorded only when the lookup returns a
     * list. Asking twice for the same device adds its alerts to items twice, though the id set
     * holds it once.
     */
    final void addDevices(Integer... deviceIds) {
        if (deviceIds == null || deviceIds.length == 0) {
            return;
        }

        for (Integer i : deviceIds) {
            List alertsForDevice = alertSource.alertIndex.alertsForDevice(i);

            if (alertsForDevice == null) {
                continue;
            }

            items.addAll(alertsForDevice);
            this.deviceIds.add(i);
        }
    }

}

package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MonitoredEventsCollector extends PropertyListUpdater {

    @Override
    protected final List<JsonObject> load() {
        List<JsonObject> items = new ArrayList<>();
        addFieldEntry(DeviceFields.downlinkCap.kind, DeviceFields.wlanIf, items);
        addFieldEntry(DeviceFields.uplinkCap.kind, DeviceFields.wlanIf, items);
        addFieldEntry(DeviceFields.cinr.kind, null, items);
        addFieldEntry(DeviceFields.wlanOpModeString.kind, null, items);
        return items;
    }

    /**
     * Intentionally empty: these fields are added by saveFields instead.
     */
    @Override
    protected final void addViewEntry(JsonElement monitoredFields, String reportName) {

    }

    @Override
    protected final void saveFields(Iterable<JsonObject> viewEntries) {

        JsonQuery monitoredFieldsQuery = new JsonQuery("json", "element", "monitoredFields");

        for (JsonElement view : viewEntries) {
            JsonElement monitoredFields = JsonPathUtil.findElement(view, monitoredFieldsQuery, null);
            // Views without a monitored fields array, or with an empty one, get no reports.
            if (monitoredFields != null && monitoredFields.getAsJsonArray().size() > 0) {
                // Capacity fields use 10 and the signal fields use 2, matching the entries in
                // load.
                addReport(DeviceFields.downlinkCap.kind, 10, DeviceFields.wlanIf, monitoredFields);
                addReport(DeviceFields.uplinkCap.kind, 10, DeviceFields.wlanIf, monitoredFields);
                addReport(DeviceFields.cinr.kind, 2, null, monitoredFields);
                addReport(DeviceFields.wlanOpModeString.kind, 2, null, monitoredFields);
            }
        }
    }
}

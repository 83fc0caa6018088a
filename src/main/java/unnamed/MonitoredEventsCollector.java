/*
 * Adds four device fields to the monitored field list: two capacity fields scoped to wlanIf, and
 * cinr and the op-mode string with no group. For every view whose monitoredFields array is
 * non-empty, it adds reports for them, passing 10 for the wlanIf pair and 2 for the other two.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MonitoredEventsCollector extends PropertyListUpdater {

    @Override
    protected final List<JsonObject> load() {
        List<JsonObject> items = new ArrayList<>();
        addFieldEntry(DeviceMetaFields.downlinkCap.kind, DeviceMetaFields.wlanIf, items);
        addFieldEntry(DeviceMetaFields.uplinkCap.kind, DeviceMetaFields.wlanIf, items);
        addFieldEntry(DeviceMetaFields.cinr.kind, null, items);
        addFieldEntry(DeviceMetaFields.wlanOpModeString.kind, null, items);
        return items;
    }

    /**
     * The body is empty, so calls to this method have no effect in this class.
     */
    @Override
    protected final void addViewEntry(JsonElement monitoredFields, String reportName) {

    }

    @Override
    protected final void saveFields(Iterable<JsonObject> viewEntries) {

        PropertyNames monitoredFieldsQuery = new PropertyNames("json", "element", "monitoredFields");

        for (JsonElement view : viewEntries) {
            JsonElement monitoredFields = JsonPathUtil.findElement(view, monitoredFieldsQuery, null);
            // Views without a monitoredFields array, or with an empty one, get no reports.
            if (monitoredFields != null && monitoredFields.getAsJsonArray().size() > 0) {
                addReport(DeviceMetaFields.downlinkCap.kind, 10, DeviceMetaFields.wlanIf, monitoredFields);
                addReport(DeviceMetaFields.uplinkCap.kind, 10, DeviceMetaFields.wlanIf, monitoredFields);
                addReport(DeviceMetaFields.cinr.kind, 2, null, monitoredFields);
                addReport(DeviceMetaFields.wlanOpModeString.kind, 2, null, monitoredFields);
            }
        }
    }
}

/*
 * Records rx and tx throughput from speed tests into per-device time series. For each task item's
 * device, the constructor first creates a value map and a series map, each holding an entry for
 * both throughput fields. It then replays the entries already on the items. handleResult adds
 * later result lists. recordEntries resolves the device from the model by the sample's seq and
 * writes both directions at the task start plus the sample time.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.HashMap;

public final class SpeedTaskRecorder extends TaskStatsBase {

    public SpeedTaskRecorder(SpeedTask task) {
        super(task);
        for (final TaskItem e : task.getItems()) {
            final var item = e;

            final var vl = new HashMap<Integer, DeviceProperty>();
            // The maps are registered for every item before recordItems runs at the end of the
            // constructor, so replayed entries are written only after all the series exist.
            this.valuesByDevice.put(item.devId, vl);

            final var stats = new HashMap<Integer, FieldTimeline>();
            this.seriesByDevice.put(item.devId, stats);

            final var rxTag = taggedField(item.device, DeviceMetaFields.txThroughput.kind);
            stats.put(rxTag.id, createSeries(rxTag));
            vl.put(rxTag.id, createMonitoredValue(item.device, rxTag.id));

            final var txTag = taggedField(item.device, DeviceMetaFields.rxThroughput.kind);
            stats.put(txTag.id, createSeries(txTag));
            vl.put(txTag.id, createMonitoredValue(item.device, txTag.id));
        }

        recordItems(task);
    }

    @Override
    public final void handleResult(TaskRecord rawResult) {
        super.handleResult(rawResult);
        var result = (SpeedResultList) rawResult;
        recordEntries(result.results, startTime);
    }

    private void recordEntries(Iterable<SpeedSample> dataItems, int deviceTags) {
        for (var data : dataItems) {

            // A sample's seq is used as the node id and must refer to a Device.
            var node = (Device) taskBase.getModel().getNode(data.seq);
            final var rxTag = taggedField(node, DeviceMetaFields.rxThroughput.kind);
            final var txTag = taggedField(node, DeviceMetaFields.txThroughput.kind);

            // With a start of 2000 and a sample time of 30, both values are stored at 2030.
            int ts = deviceTags + data.time;

            recordValue(data.rxValue, ts, data.seq, rxTag.id);
            recordValue(data.txValue, ts, data.seq, txTag.id);
        }
    }

    private void recordValue(final int value, final int ts, final int seq, final int tagId) {
        // -1000 marks a missing sample
        if (value != -1000) {
            var vl = getValue(seq, tagId);
            var stats = getSeries(seq, tagId);
            stats.addEntry(value, ts, vl);
        }
    }

    private void recordItems(SpeedTask task) {
        // A task with no items has nothing to replay.
        if (task.getItems() == null) return;

        for (final TaskItem item : task.getItems()) {
            var stItem = (SpeedTask.StItem) item;
            if (stItem.entries != null) recordEntries(stItem.entries, task.getStartTime());
        }
    }

    private TaggedField taggedField(Device device, int idx) {
        // Devices with the uplink flag use the lan interface and all others use wlan. Series
        // creation and recording both call this method, so they pick the interface the same way.
        final var ifName = device.hasUplinkTypeFlag() ? DeviceMetaFields.lanIf : DeviceMetaFields.wlanIf;
        var model = taskBase.getModel();
        return model.getOrCreateTaggedField(idx, ifName);
    }
}

/*
 * Feeds ping latency results into per-device time series for a single tagged field, ping latency
 * on the wlan interface. The constructor replays entries already stored on the task's items, and
 * handleResult adds entries from later result batches. Both paths go through recordEntries, which
 * looks up each device's value and series and adds the ping time.
 */
package unnamed;

import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;

public final class PingTaskRecorder extends TaskStatsBase {

    private TaggedField tagField;

    public PingTaskRecorder(PingTask task) {
        // The tagged field is resolved once, before the private constructor runs, so the same
        // instance goes both to the superclass and to the tagField field.
        this(task,
                task.getModel().getOrCreateTaggedField(DeviceMetaFields.pingLatency.kind, DeviceMetaFields.wlanIf));
    }

    private PingTaskRecorder(PingTask task, TaggedField tagField) {
        super(task, tagField);
        this.tagField = tagField;
        if (task.getItems() != null) {
            for (final TaskItem e : task.getItems()) {
                // Every item must be a PingTask.PgItem, or the cast throws ClassCastException.
                var item = (PingTask.PgItem) e;
                if (item.entries != null) recordEntries(item.entries, startTime);
            }
        }
    }

    @Override
    public final void handleResult(TaskRecord rawResult) {
        super.handleResult(rawResult);
        final var result = (PingResultBatch) rawResult;
        recordEntries(result.entries, startTime);
    }

    private void recordEntries(Iterable<PingEntry> dataItems, int deviceTags) {
        for (PingEntry data : dataItems) {
            var vl = getValue(data.devId, tagField.id);
            var stats = getSeries(data.devId, tagField.id);
            // The timestamp is the task start plus the entry's sequence. A start of 1000 and a
            // sequence of 5 record the sample at 1005.
            int ts = deviceTags + data.sequence;
            stats.addEntry(data.pingTime, ts, vl);
        }
    }
}

/*
 * Keeps per-task statistics. For every device of the task's items and every given field, it builds
 * a seconds timeline chained to coarser periodic series and a bound DeviceProperty, held in two
 * maps keyed by device id and then field id. The object registers itself as a listener of the task
 * and serves range queries from the stored timelines.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

public abstract class TaskStatsBase implements ResultListener, RangeQuery {
    public TaskStatsBase(TaskBase task) {
        taskBase = task;
        startTime = task.getStartTime();
        task.addTaskListener(this);
    }
    /**
     * A device id occurring in two items gets fresh maps, replacing those built for the earlier
     * item.
     */
    public TaskStatsBase(TaskBase task, TaggedField ... fields) {
        this(task);
        for (TaskItem item : task.getItems()) {
            Map<Integer, DeviceProperty> valueMap = new HashMap<Integer, DeviceProperty>();
            valuesByDevice.put(item.devId, valueMap);
            Map<Integer, FieldTimeline> seriesMap = new HashMap<Integer, FieldTimeline>();
            seriesByDevice.put(item.devId, seriesMap);
            for (TaggedField field : fields) {
                seriesMap.put(field.id, createSeries(field));
                Device device = (Device)task.getModel().getNode(item.devId);
                valueMap.put(field.id, createMonitoredValue(device, field.id));
            }
        }
    }

    TaskBase taskBase;
    protected int startTime;

    @Override
    public void handleResult(TaskRecord record) {
        // A start time of 0 is refreshed from the task on each result until the task reports a
        // nonzero one.
        if (startTime == 0) {
            startTime = taskBase.getStartTime();
        }
    }
    /**
     * requiredLayer is the seconds scale id, so entries come from the seconds timeline. subSet
     * includes beginTimestamp and excludes endTimestamp: with entries at 10, 20 and 30, a query
     * from 10 to 30 returns 10 and 20. An unknown device or field yields an empty buffer.
     */
    @Override
    public final CommandBuffer queryRange(int devId, int fieldId, int beginTimestamp, int endTimestamp, ScaleInfo scaleInfo) {
        SortedSet<TimeRangeEntry> entries = null;
        Map<Integer, FieldTimeline> seriesMap;
        FieldTimeline series;
        int requiredLayer = StatsTracker.SECONDS_SCALE.scaleId;
        if ((seriesMap = seriesByDevice.get(devId)) != null
            && (series = seriesMap.get(fieldId)) != null) {
            if (requiredLayer == StatsTracker.SECONDS_SCALE.scaleId) {
                entries = series.entries;
            } else {
                PeriodicFieldSeries info = (PeriodicFieldSeries)series.upperLayerStats;
                while (true) {
                    if (info.upperLayerStats != null) {
                        if (info.sizeModel.scaleId == requiredLayer) {
                            entries = info.entries;
                            break;
                        }
                        info = (PeriodicFieldSeries)info.upperLayerStats;
                        continue;
                    }
                    break;
                }
            }
        }
        if (entries != null) {
            SortedSet<TimeRangeEntry> range = entries.subSet(new TimeRangeEntry(this, beginTimestamp, 0), new TimeRangeEntry(this, endTimestamp, 0));
            CommandBuffer result = new CommandBuffer();
            for (TimeRangeEntry entry : range) {
                result.appendFlagged(entry.time, entry.count);
            }
            return result;
        }
        return new CommandBuffer();
    }

    Map<Integer, Map<Integer, DeviceProperty>> valuesByDevice = new HashMap<Integer, Map<Integer, DeviceProperty>>();
    Map<Integer, Map<Integer, FieldTimeline>> seriesByDevice = new HashMap<Integer, Map<Integer, FieldTimeline>>();

    final DeviceProperty getValue(int devId, int fieldId) {
        Map<Integer, DeviceProperty> list;
        return (list = valuesByDevice.get(devId)) != null ?
            list.get(fieldId)
            : null;
    }

    final FieldTimeline getSeries(int devId, int fieldId) {
        Map<Integer, FieldTimeline> map;
        return (map = this.seriesByDevice.get(devId)) != null ?
            map.get(fieldId)
            : null;
    }

    // Builds the seconds timeline and chains one coarser series per parent scale
    final FieldTimeline createSeries(TaggedField field) {
        // Each pass attaches a new series for the child scale and steps to it, ending at a scale
        // with no child; if seconds has child minutes and minutes has child hours, two periodic
        // series follow the timeline.
        FieldTimeline timeline = new FieldTimeline(this, field);
        ScaleInfo s = StatsTracker.SECONDS_SCALE;
        FieldStats fieldStats = timeline;
        while (s.child != null) {
            PeriodicFieldSeries series = new PeriodicFieldSeries(this, field, s.child);
            s = s.child;
            fieldStats.upperLayerStats = series;
            fieldStats = fieldStats.upperLayerStats;
        }

        return timeline;
    }

    /**
     * Starts from a copy() of the registered field's prototype and binds it to the device through
     * a new MonitoredField carrying fieldId.
     */
    static DeviceProperty createMonitoredValue(Device device, int fieldId) {
        MonitoredField monitoredField = new MonitoredField();
        monitoredField.id = fieldId;
        monitoredField.tagged = TaggedFieldRegistry.getField(fieldId);
        DeviceProperty monitoredValue;
        monitoredValue = monitoredField.tagged.monitoredValuePrototype.copy();
        monitoredValue.bind(monitoredField, device);
        return monitoredValue;
    }

}

/*
 * Simulates device heartbeats from each device's simulation parameters and appends them to the
 * session's view model. A background thread starts once some device has parameters. It wakes every
 * second and appends one record per eligible device, built from (field id, sample) pairs.
 * generateBulkHeartbeats instead walks a time range and appends one transmit-throughput sample per
 * device per step. SampleWriter turns these integer lists into record bytes. run and the methods
 * that update simParamsByDevice synchronize on this object while using the map.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MetricRange;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Simulates heart-beat values for devices that have simulation parameters.
 */
public final class HeartbeatGenerator implements Runnable {

    /**
     * Set when the simulation thread is created; while it is non-null, startThreadIfNeeded starts
     * no second thread.
     */
    private volatile Thread thread;
    /**
     * Device id to simulation parameters, holding only devices whose simParams were non-null when
     * cached.
     */
    private Map<Integer, SimParams> simParamsByDevice = new HashMap<Integer, SimParams>();
    private AirControlServer server;
    /**
     * SampleWriter has no fields, so one instance serves every append.
     */
    private static final DeviceFieldWriter SAMPLE_WRITER = new SampleWriter();

    /**
     * Writes pairs of field id and sample as a heartbeat does: the monitored value's index, then
     * the value in the layout its reader takes (rates as a byte counter and a time).
     */
    static final class SampleWriter extends DeviceFieldWriter {
        /**
         * extend is either an even-sized list of (field id, sample) pairs, as run builds it, or an
         * odd-sized list [time, field id, sample], as the bulk generator builds it; starting the
         * scan at index size % 2 lands on field ids in both layouts.
         */
        @Override
        public void writeFields(Device device, ByteBuffer2 output, Object extend) {
            List<Integer> fields = (List<Integer>) extend;
            for (int i = 0; i != device.monitoredValues.size(); i++) {
                DeviceProperty p = device.monitoredValues.get(i);
                int at = fields.size() % 2;
                while (at < fields.size() && fields.get(at) != p.field.id) {
                    at += 2;
                }
                // Example: for [t, 7, 50] the scan starts at 1; if 7 is not this property's field,
                // at becomes 3, equals the size, and the property is skipped.
                if (at == fields.size()) {
                    continue; // not simulated
                }
                // The index written is the property's position in monitoredValues.
                output.writeByte(i);
                int sample = fields.get(at + 1);
                if (p instanceof RateProperty) {
                    // Rate fields get a cumulative counter: last value plus sample times reporting
                    // interval, followed by the list's leading time for odd-sized lists or
                    // Clock.now() otherwise.
                    output.writeLong((long) ((RateProperty) p).getLastValue().doubleValue() + (long) sample * p.field.reportingInterval);
                    output.writeInt(fields.size() % 2 == 1 ? fields.get(0) : Clock.now());
                } else if (p.field.tagged.sizeBytes == 1) {
                    output.writeByte(sample);
                } else {
                    output.writeInt(sample);
                }
            }
        }
    }

    /**
     * Every device gets one txThroughput range on the "ath0" tagged field in place of its own
     * metrics; i is the step in seconds and must be positive, or the time loop never ends.
     */
    public final void generateBulkHeartbeats(final int from, final int till, int i) {

        Loggers2.serverLog.debug("generating bulk hartbeats for " + simParamsByDevice.size() + " devices, from "
                        + Clock.format(from) + " till " + Clock.format(till));
        
        
        DeviceRecordBuffer records = server.getSessionContext().getViewModel();

        StorageBackend b = this.server.storage.getPrimaryStore();

        int m = 0;

        Map<Integer, MetricRange> ranges = new HashMap<Integer, MetricRange>();
        int fieldId = server.getOrCreateTaggedField(DeviceMetaFields.txThroughput.kind, "ath0").id;

        for (final Integer key : simParamsByDevice.keySet()) {

            final MetricRange r = new MetricRange();
            r.fieldId = fieldId;
            r.avgFrom = (80 * 3 * 1024);
            r.avgTill = (80 * 8 * 1024);
            ranges.put(key, r);
        }

        for (int time = from; time < till; time += i) {

            for (final Integer key : simParamsByDevice.keySet()) {
                final MetricRange r = ranges.get(key);

                final Device device = server.getDeviceById(key);

                List<Integer> params = new ArrayList<Integer>();
                params.add(time);
                params.add(r.fieldId);
                // The sample is divided by 8, as rate samples are in run.
                params.add(r.nextSample() / 8);
                records.appendDevice(device, time, 0, SAMPLE_WRITER, params);
                m++;

                // Logged once per device for each time divisible by 60.
                if (time % 60 == 0) {
                    Loggers2.serverLog.debug("generating for time " + Clock.format(time) + ", total hbs " + m);
                }
            }

            // After each time step the buffered records are detached and parsed into segments, and
            // each segment is passed to the primary store's remove.
            DeviceRecordBuffer state = records.detachState();

            List<FieldSegment> list = state.parseRecords();
            for (FieldSegment seg : list) {
                b.remove(seg);
            }
        }
        Loggers2.serverLog.debug("bulk-heartbeat generation finished");
    }

    @Override
    public final void run() {

        server.getSessionContext();

        // The thread returns only when it finds the map empty at a tick.
        while (true) {
            try {
                // Sleep failures are ignored, so an interrupt does not stop the loop.
                Thread.sleep(1000);
            } catch (Throwable t) {

            }
            synchronized (this) {
                if (simParamsByDevice.isEmpty()) {
                    return;
                }

                for (final Integer key : simParamsByDevice.keySet()) {

                    SimParams params = simParamsByDevice.get(key);
                    Device device = server.getDeviceById(key);

                    // Devices for which isOnlineOrOfflineStatus is false, or whose heartbeating is
                    // suspended, get no record this tick.
                    if (!device.isOnlineOrOfflineStatus() || params.heartbeatingSuspended) {
                        continue;
                    }

                    List<Integer> fields = new ArrayList<Integer>();

                    for (MetricRange r : params.metrics) {
                        TaggedField field = TaggedFieldRegistry.getField(r.fieldId);
                        fields.add(r.fieldId); // id of field to store heart-beat
                        int sample = r.nextSample();
                        // rate fields are converted from bits to bytes
                        if (field.isRateKind()) {
                            // Example: a rate sample of 8000 is stored as 1000.
                            sample = (sample / 8);
                        }
                        fields.add(sample);
                    }
                    server.getSessionContext().getViewModel().appendDevice(device, Clock.now(), 0, SAMPLE_WRITER, fields);
                }
            }
        }
    }

    public final void initialize(AirControlServer application) {

        server = application;
        // Seeds the sampler's shared Random with the current time on each initialize.
        IntervalSampler.random = new Random(System.currentTimeMillis());

        for (Device d : server.getOnlineDevices()) {
            cacheSimParams(d);
        }
    }

    public final void ensureStarted(AirControlServer application) {
        // ensure simulator is initialized
        if (this.server == null) {
            // initialize runs only while no server is set, so online devices are cached only on
            // the first call.
            initialize(application);
        }

        startThreadIfNeeded();
    }


    private synchronized void cacheSimParams(Device d) {
        SimParams params = d.simParams;

        if (params != null) {

            if (params.metrics != null) {
                for (MetricRange r : params.metrics) {
                    // Clearing values and lastValue makes the range compute fresh samples from its
                    // parameters.
                    r.values = null; // recalculate values
                    r.lastValue = null;
                }
            }

            simParamsByDevice.put(d.id, params);
        } else {
            // A device without parameters is dropped; once the map is empty the thread stops at
            // its next tick.
            simParamsByDevice.remove(d.id);
        }
    }

    public synchronized final void updateDevice(Device device) {
        cacheSimParams(device);
        startThreadIfNeeded();
    }

    private void startThreadIfNeeded() {
        if (!simParamsByDevice.isEmpty() && thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
}

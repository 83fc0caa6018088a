package unnamed;

import com.alvavia.ac.model.alerts.Alert;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Alerts table writer implementation.
 */
final class AlertRowWriter implements RecordCodec {

    private AlertTable owner;
    private byte[] jsonBytes;

    AlertRowWriter(AlertTable store) {
        this.owner = store;
    }

    @Override
    public final byte[] serialize(int columnIdx, Object item) {
        Alert metric = (Alert) item;

        return switch (columnIdx) {
            case 0 ->
                ByteBuffer.allocate(4).putInt(metric.getId()).array();
            case 1 ->
                ByteBuffer.allocate(4).putInt(metric.getDevId()).array();
            case 2 -> {
                long timestamp = StoreUtils.toEpochMicros(metric.getTime());
                yield ByteBuffer.allocate(8).putLong(timestamp).array();
            }
            default ->
                this.jsonBytes;
        };
    }

    @Override
    public final int sizeOf(int columnIdx, Object item) {
        Alert metric = (Alert) item;
        byte[] raw;

        switch (columnIdx) {
            case 0 -> {
                return 4;
            }
            case 1 -> {
                return 4;
            }
            case 2 -> {
                return 8;
            }
            default -> {
                raw = (new StringBuilder()).append('\u0001').append(this.owner.gson.toJson(metric, Alert.class)).toString().getBytes(StandardCharsets.UTF_8);
                this.jsonBytes = raw;
                return raw.length;
            }
        }
    }

}

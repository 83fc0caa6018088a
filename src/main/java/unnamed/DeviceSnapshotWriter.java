/*
 * Encodes a DeviceRecord for the bulk copier. Column 0 is the id as four big-endian bytes, and any
 * other column is the record's blob passed through unchanged. sizeOf reports lengths that match
 * what serialize returns for each column.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Device snapshot table writer implementation.
 */
final class DeviceSnapshotWriter implements RecordCodec {

    DeviceSnapshotWriter(DeviceSnapshotTable table) {
    }

    @Override
    public final byte[] serialize(int columnIdx, Object item) {
        DeviceRecord device = (DeviceRecord) item;

        return switch (columnIdx) {
            case 0 ->
                ByteBuffer.allocate(4).putInt(device.id).array();
            default ->
                device.blob;
        };
    }

    @Override
    public final int sizeOf(int columnIdx, Object item) {
        DeviceRecord device = (DeviceRecord) item;

        return switch (columnIdx) {
            case 0 ->
                4;
            default ->
                device.blob.length;
        };
    }

}

package unnamed;

import com.alvavia.ac.statstracker.ConfigurationBackup;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Device configuration backup table writer implementation.
 */
final class ConfigurationBackupWriter implements RecordCodec {

    private ConfigurationBackupTable owner;
    private byte[] jsonBytes;

    ConfigurationBackupWriter(ConfigurationBackupTable store) {
        this.owner = store;
    }

    @Override
    public final byte[] serialize(int columnIdx, Object item) {
        ConfigurationBackup backup = (ConfigurationBackup) item;

        return switch (columnIdx) {
            case 0 ->
                ByteBuffer.allocate(4).putInt(backup.id).array();
            case 1 ->
                ByteBuffer.allocate(4).putInt(backup.devId).array();
            case 2 ->
                this.jsonBytes;
            default ->
                backup.configContentGzipped;
        };
    }

    @Override
    public final int sizeOf(int columnIdx, Object item) {
        ConfigurationBackup backup = (ConfigurationBackup) item;
        byte[] raw;

        switch (columnIdx) {
            case 0, 1 -> {
                return 4;
            }
            case 2 -> {
                raw = (new StringBuilder()).append('\u0001').append(this.owner.gson.toJson(backup)).toString().getBytes(StandardCharsets.UTF_8);
                this.jsonBytes = raw;
                return raw.length;
            }
            default -> {
                return backup.configContentGzipped.length;
            }
        }
    }

}

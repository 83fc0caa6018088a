package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Device properties table writer implementation.
 */
final class ConfigMapRowWriter implements RecordCodec {

    private ConfigMapTable owner;
    private byte[] jsonBytes;

    ConfigMapRowWriter(ConfigMapTable store) {
        this.owner = store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final byte[] serialize(int columnIdx, Object item) {
        Map.Entry<String, byte[]> mapEntry = (Map.Entry) item;

        return switch (columnIdx) {
            case 0 -> {
                int id = Integer.parseInt(mapEntry.getKey());

                yield ByteBuffer.allocate(4).putInt(id).array();
            }
            default ->
                this.jsonBytes;
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public final int sizeOf(int columnIdx, Object item) {
        Map.Entry<String, byte[]> mapEntry = (Map.Entry) item;
        Map<String, String> stringStringMap;

        switch (columnIdx) {
            case 0 -> {
                return 4;
            }
            default -> {
                stringStringMap = DeviceConfigHelper.parseKeyValues(mapEntry.getValue());
                this.jsonBytes = ((new StringBuilder()).append('\u0001').append(this.owner.gson.toJson(stringStringMap))).toString().getBytes(StandardCharsets.UTF_8);
                return this.jsonBytes.length;
            }
        }
    }

}

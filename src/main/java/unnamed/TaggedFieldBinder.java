package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class TaggedFieldBinder implements RecordCodec {
    private TaggedFieldPgStore store;
    private byte[] buffer;

    TaggedFieldBinder(TaggedFieldPgStore taggedFieldPgStore) {
        this.store = taggedFieldPgStore;
    }

    @Override
    public final byte[] serialize(int i, Object col) {
        TaggedField item = (TaggedField) col;

        switch (i) {
            case 0:
                return ByteBuffer.allocate(4).putInt(item.id).array();
            default:
                return buffer;
        }
    }

    @Override
    public final int sizeOf(int i, Object col) {
        TaggedField item = (TaggedField) col;
        switch (i) {
            case 0:
                return 4;
            default:
                // binary jsonb value: version byte followed by the JSON text
                buffer = ("\u0001" + store.gson.toJson(item, TaggedField.class)).getBytes(StandardCharsets.UTF_8);
                return buffer.length;
        }
    }
}

package unnamed;

import com.alvavia.lib.tree.Node;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class NodeBinder implements RecordCodec {
    private byte[] buffer;

    private NodePgStore store;

    NodeBinder(NodePgStore aThis) {
        store = aThis;
    }

    @Override
    public final byte[] serialize(int i, Object col) {
        Node item = (Node) col;

        switch (i) {
            case 0:
                return ByteBuffer.allocate(4).putInt(item.id).array();
            default:
                return buffer;
        }
    }

    @Override
    public final int sizeOf(int i, Object col) {
        Node item = (Node) col;
        switch (i) {
            case 0:
                return 4;
            default:
                item.processBeforeSave();
                // binary jsonb value: version byte followed by the JSON text
                buffer = ("\u0001" + store.gson.toJson(item, Node.class)).getBytes(StandardCharsets.UTF_8);
                return buffer.length;
        }
    }
}

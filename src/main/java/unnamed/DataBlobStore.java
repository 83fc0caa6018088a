/*
 * Holds named byte arrays and a dirty flag that turns true whenever a new name is added. Existing
 * entries are never overwritten: putBlob and mergeFrom add only names not yet present. replaceAll
 * swaps the whole content without touching the flag.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class DataBlobStore implements BinarySerializable {
    public Map<String, byte[]> blobs = new HashMap<>();
    public boolean dirty = false;

    /**
     * Existing keys win: a blob from node is copied only if this store lacks the key.
     */
    public final void mergeFrom(DataBlobStore node) {
        for (String k : node.blobs.keySet()) {
            if (!this.blobs.containsKey(k)) {
                this.blobs.put(k, node.getBlob(k));
                this.dirty = true;
            }
        }
    }

    public final synchronized void putBlob(String key, byte[] data) {
        if (!this.blobs.containsKey(key)) {
            this.blobs.put(key, data);
            this.dirty = true;
        }
    }

    @Override
    public void saveAsBinary(BinarySerializer serializer) {
        // Slot 1 holds the format number 1. loadFromBinary reads it but does not act on it.
        serializer.writeTaggedInt(1, 1);
        serializer.writeObject(blobs, 2);
    }

    @Override
    public void loadFromBinary(BinarySerializer serializer) {
        serializer.readByte(1);
        blobs = (Map<String, byte[]>) serializer.readObject(2, null);
    }

    public final synchronized boolean hasBlob(String name) {
        // The name "0" is always reported absent, even if a blob is stored under it.
        if (name == null || name.equals("0") || !this.blobs.containsKey(name)) {
            return false;
        }

        return true;
    }

    /**
     * A null key gives null without a map lookup. An unknown key also gives null.
     */
    public final byte[] getBlob(String key) {
        if (key != null) {
            return this.blobs.get(key);
        }

        return null;
    }

    public final void replaceAll(Map<String, byte[]> result) {
        this.blobs.clear();
        this.blobs.putAll(result);
    }
}

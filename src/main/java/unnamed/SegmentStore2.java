package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment and item lists kept in ac_segminfos.db, identified by a checksum.
 */
public class SegmentStore2
implements BinarySerializable,
EntryStore,
SegmentStorage {
   private byte[] checksum;
   private List<BinaryPayload> segments;
   private List<BinaryStringPair> items;
   private FileStore files;

   /**
    * Used when the object is rebuilt by deserialization.
    */
   public SegmentStore2() {
   }

   public SegmentStore2(FileStore files) {
      this.files = files;
      SegmentStore2 store = (SegmentStore2)BinarySerializer.readFromStore(0, files, "ac_segminfos.db");
      // With no file yet, a fresh random id is made and both lists start empty.
      if (store == null) {
         this.checksum = SharedUtils.randomUuidBytes();
         this.items = new ArrayList<BinaryStringPair>();
         this.segments = new ArrayList<BinaryPayload>();
      } else {
         this.items = store.items;
         this.segments = store.segments;
         this.checksum = store.checksum;
         // Ensures a segment with empty extra data exists at index zero, so at least one empty
         // segment is always present after loading.
         if (!SegmentStore2.hasEmptySegment(this.segments)) {
            BinaryPayload segment = new BinaryPayload(this.checksum);
            segment.extraData = new byte[]{};
            this.segments.add(0, segment);
         }
      }
   }

   @Override
   public final List<BinaryStringPair> getItems() {
      return this.items;
   }

   @Override
   public final void setItems(List<BinaryStringPair> file) {
   }

   @Override
   public final List<BinaryPayload> getSegments() {
      return this.segments;
   }

   @Override
   public final void setSegments(List<BinaryPayload> segments) {
   }

   @Override
   public final void putItem(String key, BinaryStringPair item) {
      // Only writes the store again; the key and item are not recorded.
      this.persist();
   }

   @Override
   public final void updateSegment(BinaryPayload replacement) {
      for (BinaryPayload segment : this.segments) {
         // Only the first segment whose data starts with the replacement data is updated and
         // persisted; with no match nothing is written.
         if (!segment.startsWith(replacement.data)) continue;
         segment.extraData = replacement.extraData;
         this.persist();
         return;
      }
   }

   @Override
   public final void addItem(BinaryStringPair item) {
      // Only writes the store again; the item is not added.
      this.persist();
   }

   @Override
   public final void addSegment(BinaryPayload item) {
      this.segments.add(item);
      this.persist();
   }

   @Override
   public final boolean updateItem(String key, String oldValue, BinaryStringPair item) {
      // Compares the item value with the key; nothing is stored.
      return item.value.equals(key);
   }

   @Override
   public synchronized void saveAsBinary(BinarySerializer serializer) {
      // Field numbers 1 to 3 must match the ones read in loadFromBinary.
      serializer.writeObject(this.checksum, 1);
      serializer.writeObject(this.segments, 2);
      serializer.writeObject(this.items, 3);
   }

   @Override
   public synchronized void loadFromBinary(BinarySerializer serializer) {
      this.checksum = (byte[])serializer.readObject(1, null);
      this.segments = (List)serializer.readObject(2, null);
      this.items = (List)serializer.readObject(3, null);
   }

   @Override
   public final byte[] getChecksum() {
      return this.checksum;
   }

   private void persist() {
      // Every change rewrites the whole file.
      BinarySerializer.writeToStore(this, 0, this.files, "ac_segminfos.db");
   }

   /**
    * True when any segment has null or zero-length extra data.
    */
   private static boolean hasEmptySegment(Iterable<BinaryPayload> segments) {
      for (BinaryPayload segment : segments) {
         if (segment.extraData != null && segment.extraData.length != 0) continue;
         return true;
      }
      return false;
   }
}

package unnamed;

/**
 * Set of field stats ordered by sortIndex.
 */
public final class TimedChannelGroup
extends FieldStatsSet
implements SortableKey {
   public int sortIndex;
   public int lastValue;

   @Override
   public final FieldStats getOrCreateField(int fieldId) {
      FieldStats stats;
      // Fields are decoded lazily on first use.
      if (this.fields == null) {
         this.decode();
      }
      // Missing fields are created and cached, so each id maps to one instance.
      if ((stats = this.fields.get(fieldId)) == null) {
         stats = this.newField(fieldId, this.scale);
         this.fields.put(fieldId, stats);
      }
      return stats;
   }

   @Override
   public final FieldStats createField(int fieldId, ByteBuffer2 input, int offset, ScaleInfo device) {
      // Composite scale info selects the compressed form; otherwise the plain one is used.
      if (device.composite) {
         return new CompressedChannel(this, fieldId, input.data, input.position, offset, device);
      }
      return new PlainChannel(this, fieldId, input.data, input.position, offset);
   }

   @Override
   public final FieldStats newField(int id, ScaleInfo device) {
      if (device.composite) {
         return new CompressedChannel(this, TaggedFieldRegistry.getField(id), device);
      }
      return new PlainChannel(this, TaggedFieldRegistry.getField(id));
   }

   @Override
   public final int getId() {
      return this.sortIndex;
   }

   @Override
   public final int compareTo(SortableKey key) {
      // Subtraction can overflow when the indexes lie far apart in sign.
      return this.sortIndex - key.getId();
   }
}

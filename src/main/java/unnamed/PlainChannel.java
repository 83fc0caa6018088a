package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

/**
 * Channel that appends samples to a buffer in blocks, each with a header.
 */
final class PlainChannel
extends FieldStats
implements SampleListener {
   public PlainChannel(TimedChannelGroup group, TaggedField field) {
      super(field);
   }

   public PlainChannel(TimedChannelGroup group, int fieldId, byte[] input, int size, int offset) {
      super(fieldId, input, size, offset);
   }

   @Override
   public final void onSample(int value, int due, int interval, DeviceProperty property, int version) {
      property.advanceTo(value);
      // The header is parsed before the first write so the buffer exists.
      if (this.reader == null) {
         this.parseHeader();
      }
      int current = this.lastValue + interval;
      // Starts a new block when the buffer is empty or large, or the sample is off schedule
      if (this.reader.limit == 0 || this.reader.limit > 50000 || Math.abs(current - value) >= interval) {
         // The block header holds 2 bytes of padding, the value as an int and due as a short.
         this.lastOffset = this.reader.limit;
         this.reader.writePadding(2);
         this.reader.writeInt(value);
         this.reader.writeShort(due);
      }
      property.writeValue(this.reader);
      // The block length is written back into the padding at the block start, as a short.
      this.reader.writeShortAt(this.reader.limit - this.lastOffset, this.lastOffset);
      this.lastValue = value;
      this.interval = due;
   }
}

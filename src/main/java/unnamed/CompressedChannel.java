package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

/**
 * Channel that records only a base and an index for each sample.
 */
final class CompressedChannel
extends SampledWordRecord
implements SampleListener {
   public CompressedChannel(TimedChannelGroup group, TaggedField field, ScaleInfo device) {
      super(field, device);
   }

   public CompressedChannel(TimedChannelGroup group, int fieldId, byte[] input, int size, int offset, ScaleInfo device) {
      super(fieldId, input, size, offset, device);
   }

   @Override
   public final void onSample(int value, int due, int interval, DeviceProperty property, int count) {
      // Keeps only the latest sample; earlier ones are overwritten.
      this.setBase(value);
      this.setIndex(count);
   }
}

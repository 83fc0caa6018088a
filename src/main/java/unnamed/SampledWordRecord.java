/*
 * Collects integer samples into one average per slot and appends the averages to a byte buffer in
 * blocks. setIndex adds a sample to sum and count. setBase moves to a new slot when the value
 * passes limit, writing the closed slot's average first. flush writes the open slot. Calls are
 * passed on to upperLayerStats when it is set.
 */
package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

public class SampledWordRecord extends FieldStats {

  /**
   * base holds the slot length from sizeModel.subLength, interval2 the slot start and limit the
   * slot end, with limit = base + interval2.
   */
  public int base;
  public int limit;
  public int interval2;
  public ScaleInfo sizeModel;
  public long sum;
  public int count;

  public SampledWordRecord(int offset, byte[] data, int index, int length, ScaleInfo sizeModel) {
    super(offset, data, index, length);
    this.sizeModel = sizeModel;
  }

  public SampledWordRecord(TaggedField field, ScaleInfo sizeModel) {
    super(field);
    this.sizeModel = sizeModel;
  }

  @Override
  public final int getSize() {
    // Header size: the 8-byte sum plus count, limit and base, 4 bytes each, in the order writeTo
    // writes and reset reads.
    return 20;
  }

  @Override
  public final void writeTo(ByteBuffer2 mr) {
    mr.writeLong(sum);
    mr.writeInt(count);
    mr.writeInt(limit);
    mr.writeInt(base);
  }

  @Override
  public final void reset() {
    ByteBuffer2 br = new ByteBuffer2(data, offset, length);
    sum = br.readLong();
    count = br.readInt();
    limit = br.readInt();
    base  = br.readInt();
    interval2 = limit - base;
    // Moves past the header so the remaining data is only sample blocks.
    offset += 20;
    length -= 20;
  }

  @Override
  public void setBase(int value) {
      if (reader == null) {
          // The buffer is prepared by parseHeader before its first use.
          parseHeader();
      }
      if (upperLayerStats != null) {
          upperLayerStats.setBase(value);
      }
      // Values up to limit stay in the current slot.
      if (value > limit) {
          if (limit != 0) {
              writeAverage(limit);

              // Advances one slot. With limit 180 and base 60, value 190 gives limit 240 and start
              // 180. Value 400 is past 240, so the slot is realigned and lastOffset = -1 forces a
              // new block header.
              limit += base;
              if (value >= limit) {
                  base = sizeModel.subLength;
                  interval2 = sizeModel.alignSub(value);
                  limit = base+interval2;
                  lastOffset = -1;
              } else {
                  interval2 = limit-base;
              }

          } else {
              base = sizeModel.subLength;
              interval2 = sizeModel.alignSub(value);
              limit = base+interval2;
          }
          sum = 0;
          count = 0;
      }
  }

  @Override
  public final void setIndex(int idx) {
      if (upperLayerStats != null) {
          upperLayerStats.setIndex(idx);
      }
      sum += idx;
      count++;
  }

  /**
   * A block starts with a 2-byte length placeholder, the int slot end and the short slot length,
   * followed by the averages. The length is patched after each write, so it always counts the
   * bytes from the block start.
   */
  private void writeAverage(int base) {
      // open a new block header when none is open yet or the buffer has grown past 50000
      if (lastOffset == -1 || reader.limit > 50000) {
          lastOffset = reader.limit;
          reader.writeZeroShort();
          reader.writeInt(base);
          reader.writeShort(this.base);
          reader.writeShortAt(reader.limit-lastOffset, lastOffset);
      }
      // Integer division truncates, so sum 31 over count 3 writes 10; an empty slot writes 0.
      int value = (count != 0) ? (int)(sum /  count) : 0;
      switch (field.sizeBytes) {
      case 1:
          reader.writeByte(value);
          break;
      case 2:
          reader.writeShort(value);
          break;
      case 4:
          reader.writeInt(value);
          break;
      default:
          throw new RuntimeException("invalid word length " + field.sizeBytes);
      }
      reader.writeShortAt(reader.limit-lastOffset, lastOffset);
  }

  @Override
  public final void flush() {
      // Writes only when a slot and a block are open. Clearing limit makes a second flush write
      // nothing.
      if (limit != 0 && lastOffset >= 0 ) {
          writeAverage(limit);
          limit = 0;
          count = 0;
          sum = 0;
      }
  }

}

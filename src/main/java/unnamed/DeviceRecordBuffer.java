package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecordBuffer implements BinarySerializable {

  private ByteBuffer2 buffer;
  private List<FieldSegment> records;

  public DeviceRecordBuffer() {
    super();
    reset();
  }

  private void reset() {
    final byte[] buf = new byte[100 * 1024];
    this.buffer = new ByteBuffer2(buf, 0, buf.length);
    // Starts empty: limit 0 means nothing written, and a fresh 100 KB array so detached copies
    // keep their own data.
    this.records = new ArrayList<FieldSegment>();
    this.buffer.limit = 0;
  }

  /**
   * Hands the current buffer and records to a new object and gives this one fresh storage, so
   * later appends never touch the detached state.
   */
  public final synchronized DeviceRecordBuffer detachState() {
    DeviceRecordBuffer copy = new DeviceRecordBuffer();
    copy.buffer = this.buffer;
    copy.records = this.records;
    reset();
    return copy;
  }

  // XXX: Should be in appender?
  synchronized final void appendDevice(Device device, int rtType, int flags, DeviceFieldWriter writer, Object extend) {
    int devId = device.id;
    buffer.writeInt(devId);

    // skip two bytes for total device data size
    buffer.writeZeroShort();
    int devStart = buffer.limit;

    buffer.writeInt(rtType);

    // TODO: hardcoded! don't know what is that
    buffer.writeByte(17);
    buffer.writeByte(device.getSubscriptionId());

    // call the fields writer

    writer.writeFields(device, buffer, extend);
    // Size covers everything after the length field: rtType, the two bytes and the fields, e.g.
    // 4+1+1+10 = 16.
    int size = buffer.limit - devStart; // we get the actual device size

    // The length field sits in the two bytes just before devStart.
    buffer.writeShortAt(size, devStart - 2);

    // with just two bytes delimiter, the devId is known
    ByteBuffer2 slice = new ByteBuffer2(buffer.data, devStart, size);

    FieldSegment r = new FieldSegment(devId, slice, rtType);
    records.add(r);
  }

  @Override
  public void saveAsBinary(final BinarySerializer s) {
    boolean compressed = false;
    s.writeBoolean(compressed, 1);
    // Only the first limit bytes are written; the rest of the 100 KB array is not saved.
    s.writeBytes(buffer.data, buffer.limit, 2);
  }

  public final synchronized boolean hasRecords() {
    // true if there are records in the buffer
    return (this.records.size() != 0);
  }

  public final synchronized List<FieldSegment> getRecords() {
    // returns the records immediately
    return this.records;
  }

  /**
   * Reads the layout appendDevice writes: id int, unsigned short length, then length bytes of
   * body.
   */
  public final List<FieldSegment> parseRecords() {
    List<FieldSegment> records = new ArrayList<FieldSegment>();

    ByteBuffer2 buffer = this.buffer;
    while (this.buffer.hasRemaining()) {
      int devId = buffer.readInt();
      int ln = buffer.readUnsignedShort(); // two bytes are enough to
// define the length of the record
      records.add(new FieldSegment(devId, new ByteBuffer2(buffer.data, buffer
              .position, ln)));
      // Skips the body so the next read lands on the following device id.
      buffer.skip(ln);
    }

    return records;
  }

  @Override
  public void loadFromBinary(BinarySerializer s) {
    s.readBoolean(1);

    byte[] buf = (byte[]) s.readObject(2, null);
    this.buffer = new ByteBuffer2(buf);
    // the receiving side reads the records the sender appended
    this.records = parseRecords();
  }

}

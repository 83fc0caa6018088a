/*
 * Stores one field's samples as a series of blocks in a ByteBuffer2, each opened by a 2-byte block
 * length, a 4-byte start time and a 2-byte interval. parseHeader copies the stored slice and walks
 * the blocks to find the last one and the time of its final sample; update appends values and
 * passes time and index to upperLayerStats; write emits a length prefix and the blocks. The hooks
 * setBase, setIndex, getSize, writeTo, reset and flush do nothing here.
 */
package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

public class FieldStats {

	public byte[] data;
	public int offset;
	public int length;
	public TaggedField field;
	public int lastOffset = -1;

	public int lastValue;
	public int interval = -1;
	public ByteBuffer2 reader;
	public FieldStats upperLayerStats;

	public FieldStats() {
	}

	public void setBase(int base) {
	}

	public void setIndex(int index) {
	}

	public int getSize() {
		return 0;
	}

	public void writeTo(ByteBuffer2 s) {
	}

	public void reset() {
	}

	public void flush() {
	}

	public FieldStats(int fieldId, byte[] data, int offset, int length) {
		this.field = TaggedFieldRegistry.getField(fieldId);
		this.data = data;
		this.offset = offset;
		this.length = length;

		boolean cumulative = this.field.units.cumulative;
		reset();
	}

	public FieldStats(TaggedField field) {
		this.field = field;

		boolean cumulative = this.field.units.cumulative;
	}

	/**
	 * Without a parsed reader this wraps the original slice in a new buffer; otherwise it rewinds
	 * the shared reader to offset, which is 0 after parseHeader.
	 */
	public final ByteBuffer2 getReader() {
		if (this.reader == null)
			return new ByteBuffer2(this.data, this.offset, this.length);
		reader.position = this.offset;
		return reader;
	}

	/**
	 * upperLayerStats must be set before the first update.
	 */
	public final synchronized void update(ByteBuffer2 val, int time, int interval, int gap, DeviceProperty prop) {
		int index = prop.readValue(val);
		prop.advanceTo(time);

		if (this.reader == null)
			parseHeader();

		if (this.upperLayerStats == null)
			Loggers2.statsTrackerLog.debug("ooooops_b upperLayeFieldStats is null! (v2)");

		this.upperLayerStats.setBase(time);

		// A new block starts when the buffer is empty, exceeds 50000 bytes, or time strays 5 or
		// more from lastValue plus gap: lastValue 1000, gap 60, time 1062 appends, time 1070 opens
		// a block.
		int expected = this.lastValue + gap;

		// start a new header block when empty, too large or the time does not follow the previous one
		if (this.reader.limit == 0 || this.reader.limit > 50000 || Math.abs(expected - time) >= 5) {
			lastOffset = this.reader.limit;
			this.reader.writePadding(2);
			this.reader.writeInt(time);
			this.reader.writeShort(interval);
		}

		prop.writeValue(this.reader);
		this.upperLayerStats.setIndex(index);

		// Rewrites the current block's length field so it always spans from the block start to the
		// end of the buffer.
		this.reader.writeShortAt(this.reader.limit - lastOffset, lastOffset);

		this.lastValue = time;
		this.interval = interval;

	}

	public final synchronized void write(ByteBuffer2 b) {
		if (this.reader == null)
			parseHeader();

		// The int prefix is the byte count that follows, which FieldStatsSet.decode reads back as
		// the field length.
		b.writeInt(this.reader.limit + getSize());

		writeTo(b);

		if (this.reader.limit != 0)
			this.reader.appendTo(b);
	}

	public final synchronized void parseHeader() {
		if (this.data == null) {
			this.reader = new ByteBuffer2();
		} else {

			byte[] newData = new byte[this.length];
			System.arraycopy(this.data, this.offset, newData, 0, this.length);

			this.reader = new ByteBuffer2(newData);
			// The reader now covers a private copy beginning at index 0, so offset is rebased to
			// match.
			offset = 0;

			while (this.reader.hasRemaining()) {
				lastOffset = this.reader.position;

				// The stored length includes its own 2 bytes; the block is the last one when
				// exactly headerLen bytes remain.
				int headerLen = this.reader.readUnsignedShort() - 2;

				if (this.reader.remaining() == headerLen) {
					this.lastValue = this.reader.readInt();
					this.interval = this.reader.readUnsignedShort();
					// The time of the final sample is start plus (samples - 1) times interval:
					// with 4-byte samples and 12 bytes left, start plus two intervals.
					this.lastValue += (this.reader.remaining() / this.field.sizeBytes - 1) * this.interval;
					return;
				} else {
					this.reader.skip(headerLen);
				}
			}
		}
	}

}

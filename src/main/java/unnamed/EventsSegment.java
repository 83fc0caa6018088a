/*
 * Holds one segment's events as a byte buffer of records, each a two-byte length prefix followed
 * by the event's writeTo output, with a lazily decoded list alongside. addEvent appends to the
 * buffer, and also to the list once it exists. getEvents decodes the buffer on first use by
 * peeking at each record's type byte. onResult and readFields write and read the segment as an
 * event count, a flag byte, a payload length and the payload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventsSegment extends TreeItem implements ResultListener2 {

	private ByteBuffer2 buffer;
	/**
	 * Counts events added or read in, kept separately from the buffer contents.
	 */
	private int eventCount;
	public List<Event> events;

	@Override
	public final void onResult(ByteBuffer2 res, boolean compress) {
		res.writeInt(eventCount);
		// compress false writes flag 1 and gzips the buffer; true writes flag 0 and appends it
		// raw. readFields gunzips only when bit 0 is set, so the two agree.
		res.writeByte(compress ? 0 : 1);

		// A segment with no buffer writes length 0, which readFields turns into an empty buffer.
		if (buffer == null) {
			res.writeInt(0);
		} else if (!compress) {
			byte[] zipped = SharedUtils.gzipRange(buffer.data, 0, buffer.limit);
			res.writeInt(zipped.length);
			res.writeBytes(zipped);
		} else {
			res.writeInt(buffer.limit);
			buffer.appendTo(res);
		}
	}

	@Override
	public final TreeItem readFields(ByteBuffer2 b) {
		eventCount = b.readInt();
		int flags = b.readUnsignedByte();
		int bufSize = b.readInt();

		// Dropping the decoded list makes the next getEvents decode the newly read buffer.
		events = null;
		if (bufSize != 0) {
			if ((flags & 1) != 0) {
				// The gzipped branch advances b.position past the payload, like the raw
				// branch.
				byte[] result = SharedUtils.gunzipRange(b.data, b.position, bufSize);
				buffer = new ByteBuffer2(result, 0);
				b.position += bufSize;
			} else {
				buffer = new ByteBuffer2();
				buffer.writeRange(b.data, b.position, bufSize);
				b.position += bufSize;
			}
		} else {
			buffer = new ByteBuffer2();
		}

		return this;
	}

	@Override
	public final void clearContent() {
	}

	@Override
	public final void applyChange(SegmentList scale) {
	}

	public final List<Event> getEvents() {
		// With no buffer, an empty list is returned but not stored, so events stays null and a
		// later addEvent still creates the buffer.
		if (events == null) {
			if (buffer == null) {
				return new ArrayList<Event>();
			}

			events = new ArrayList<Event>();
			// Decoding restarts at position 0; the length prefix is discarded, so each record's
			// extent relies on readFrom consuming exactly what writeTo produced.
			buffer.position = 0;
			while (buffer.hasRemaining()) {
				// skip the length prefix, then peek at the type byte
				buffer.readUnsignedShort();

				int type = buffer.data[buffer.position] & 0xff;

				Event evt;
				switch (type) {
				case 1:
					evt = new RebootEvent();
					break;
				case 2:
					evt = new ConfigurationEvent();
					break;
				case 4:
					evt = new FirmwareUpdateEvent();
					break;
				case 8:
					evt = new StatusChangeEvent();
					break;
				case 16:
					evt = new AlertEvent();
					break;
				default:
					throw new RuntimeException("Unsupported event type " + type);
				}

				// readFrom reads the type byte again as part of the header. An unknown type throws
				// above and aborts the decode.
				evt.readFrom(buffer);
				events.add(evt);
			}
		}

		return events;
	}

	/**
	 * A zero short is written as a placeholder and patched after writeTo. For example, with limit
	 * 10 the placeholder ends at 12, and a 30-byte event leaves limit 42. limit minus length (30)
	 * is then the record size and length minus 2 (10) the prefix offset, so the size must fit in
	 * two bytes.
	 */
	public final void addEvent(Event event) {
		eventCount++;
		if (events != null) {
			events.add(event);
		}

		if (buffer == null) {
			buffer = new ByteBuffer2();
		}
		buffer.writeZeroShort();
		int length = buffer.limit;
		event.writeTo(buffer);
		buffer.writeShortAt(buffer.limit - length, length - 2);
	}

	@Override
	public final void linkToCoarser(TreeItem coarser) {
	}

	@Override
	public String toString() {
		return "EventsSegment [" + Clock.format(x) + " scale " + scaleId
				+ ", events " + (events != null ? events.size() : -1) + "]";
	}

}

/*
 * Base for device events: each event carries a device id, a time and a one-byte type code, and
 * subclasses append their own fields after this header in writeTo and readFrom. Binary persistence
 * wraps the writeTo output as one byte array under field 1. The property methods expose the
 * summary, formatted time and details as text columns.
 */
package unnamed;

import java.util.Comparator;

public abstract class Event extends TreeListener implements BinarySerializable,
		PropertySource {

	public int devId;
	public int time;
	public int type;

	@Override
	public void saveAsBinary(BinarySerializer s) {
		ByteBuffer2 buf = new ByteBuffer2();
		writeTo(buf);
		s.writeObject(buf.toByteArray(), 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		ByteBuffer2 buf = new ByteBuffer2((byte[]) s.readObject(1, null));
		readFrom(buf);
	}

	public abstract String getSummary();

	public String getDetails() {
		return "";
	}

	@Override
	public void beforeEvent(NodeTree tree) {
	}

	@Override
	public void afterEvent(NodeTree tree) {
	}

	@Override
	public Object getProperty(String name) {
		return null;
	}

	@Override
	public String getPropertyAsText(String name) {
		if (name.equals("nodeName")) {
			return getSummary();
		}

		if (name.equals("dateTime")) {
			// The event time is formatted with the shared date-time pattern.
			return Clock.format(time, Clock.DATE_TIME_FORMAT);
		}

		if (name.equals("details")) {
			String details = getDetails();

			// Details over 200 characters are cut to their first 200 plus "...", so a
			// 250-character string is shown as 203 characters.
			if (details.length() > 200) {
				return details.substring(0, 200) + "...";
			}
			return details;
		}

		return null;
	}

	@Override
	public boolean hasProperty(String name) {
		return false;
	}

	@Override
	public String getPropertyIcon(String name) {
		return "artwork/ubntnew_event-default.png";
	}

	@Override
	public void setProperty(String name, Object value) {
	}

	@Override
	public Comparator createComparator(String name) {
		return null;
	}

	@Override
	public PropertyDescriptor getDescriptor(String name) {
		return null;
	}

	@Override
	public String toString() {
		return "EVNET [type=" + getClass().getSimpleName() + ", devId="
				+ devId + ", time=" + time + "]";
	}

	public void writeTo(ByteBuffer2 bb) {
		// The header is one type byte plus two ints (9 bytes). EventsSegment peeks at this first
		// byte to pick the subclass, so type must be written first.
		bb.writeByte(type);
		bb.writeInt(devId);
		bb.writeInt(time);
	}

	public void readFrom(ByteBuffer2 bb) {
		type = bb.readUnsignedByte();
		devId = bb.readInt();
		time = bb.readInt();
	}

}

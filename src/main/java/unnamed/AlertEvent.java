/*
 * Carries an alert message with a severity and a numeric code as event type 16. Its own fields are
 * serialized after the common Event header, and its icon is chosen by severity.
 */
package unnamed;

public class AlertEvent extends Event {

	private String message;
	private int severity;
	private int code;

	public AlertEvent() {
		type = 16;
	}

	public AlertEvent(String s, int sev, int devId, int time, int code) {
		this();
		message = s;
		severity = sev;
		this.devId = devId;
		this.time = time;
		this.code = code;
	}

	@Override
	public final String getSummary() {
		return message;
	}

	@Override
	public String getPropertyIcon(String name) {
		// Severity 0, 1 and 2 pick the critical, warning and information icons; any other value
		// falls back to the inherited default icon.
		if (severity == 0) {
			return "artwork/new_alert_critical_15.png";
		} else if (severity == 1) {
			return "artwork/new_alert_warning_15.png";
		} else if (severity == 2) {
			return "artwork/new_alert_information_15.png";
		}

		return super.getPropertyIcon(name);
	}

	@Override
	public final void writeTo(ByteBuffer2 bb) {
		super.writeTo(bb);
		// Order must match readFrom: code, message, then severity as one byte, which is read back
		// as an unsigned byte in the range 0 to 255.
		bb.writeInt(code);
		bb.writeString(message);
		bb.writeByte(severity);
	}

	@Override
	public final void readFrom(ByteBuffer2 bb) {
		super.readFrom(bb);
		code = bb.readInt();
		message = bb.readString();
		severity = bb.readUnsignedByte();
	}
}

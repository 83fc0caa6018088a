/*
 * Serializable record holding a timestamp, a list of field values, a cause, a device id and a
 * subscription id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventData implements BinarySerializable {

	private int timeStamp;
	private List<SingleFieldValue> fields = new ArrayList<SingleFieldValue>();
	private int cause;
	private int devId;
	private int subscrId;

	@Override
	public void saveAsBinary(BinarySerializer s) {
		// Tags 1 to 5 must match those read in loadFromBinary; the whole fields list is stored as
		// one object under tag 2.
		s.writeInt(timeStamp, 1);
		s.writeObject(fields, 2);
		s.writeInt(cause, 3);
		s.writeInt(devId, 4);
		s.writeInt(subscrId, 5);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		timeStamp = s.readInt(1);
		fields = (List<SingleFieldValue>) s.readObject(2, null);
		cause = s.readInt(3);
		devId = s.readInt(4);
		subscrId = s.readInt(5);
	}

	@Override
	public String toString() {
		return "EventData [timeStamp=" + timeStamp + ", fields=" + fields
				+ ", cause=" + cause + ", devId=" + devId + ", subscrId="
				+ subscrId + "]";
	}
}

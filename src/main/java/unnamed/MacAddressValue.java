/*
 * Holds a MAC address packed into a long, read from the device record and persisted under binary
 * field 20 after the base fields. It returns the value as a number, or as text through MacAddress,
 * only while the device is online and the value is nonzero; otherwise it returns null.
 */
package unnamed;

public class MacAddressValue extends NullableIntProperty {
	private long value;

	@Override
	public final int readValue(ByteBuffer2 dr) {
		value = dr.readLong();
		return 0;
	}

	@Override 
	public void saveAsBinary(BinarySerializer kq) {
	super.saveAsBinary(kq);
	kq.writeLong(value, 20);
	}
		
	@Override 
	public void loadFromBinary(BinarySerializer kq){
	super.loadFromBinary(kq);
	value = kq.readLong(20);
	}	

	@Override
	public final Object getValue(Object obj) {
		if (matches(obj)) {
			return value;
		}
		return null;
	}

	@Override
	public final String getValueAsText(Object obj) {
		if (matches(obj)) {
			return MacAddress.fromLong(value).toString();
		}
		return null;
	}

	@Override
	public final DeviceProperty copy() {
		return new MacAddressValue();
	}

	@Override
	public final boolean matches(Object obj) {
		return (device.isOnline() && (value != 0));
	}
}

/*
 * Holds an interface role string, read as one length byte followed by that many string bytes. When
 * none was read, it falls back to "ap" for wireless mode 3 or "sta" for any other mode.
 */
package unnamed;

public class InterfaceRole extends OperationMode {	
	private String role;

	@Override
	public final int readValue(ByteBuffer2 dr) {
		// one signed length byte, then the string bytes
		byte length = dr.data[dr.position++];
		// A negative length or one longer than the remaining data leaves role null, so getValue
		// later derives it from the mode.
		if (length < 0 || length > dr.data.length - dr.position) {
			role = null;
			return 0;
		}
		byte[] bytes = new byte[length];
		dr.readBytes(bytes, 0, length);
		role = new String(bytes);
		return 0;
	}

	@Override
	public final Object getValue(Object obj) {
		if (role == null) {
			int wMode = device.getWmode();
			if (wMode == 3) {
				role = "ap";
			} else {
				role = "sta";
			}
		}
		return role;
	}

	@Override
	public final IntProperty newInstance() {
		return new InterfaceRole();
	}

	@Override
	public final boolean matches(Object obj) {
		return true;
	}

	@Override
	public final DeviceProperty copy() {
		return new InterfaceRole();
	}
}

/*
 * Builds a discovery datagram: byte 0 holds the version, byte 1 is zero, and bytes 2 and 3 give
 * the big-endian length of everything after byte 3. Fields follow, each a type byte, a two-byte
 * length and the contents. Version 2 packets start with field 18, the next sequence number, and
 * field 19, the identity MAC.
 */
package unnamed;

public class DiscoveryPacket {

	byte[] buffer = new byte[256];
	int max;

	public byte[] build() {
		byte[] holder = NetUtils.copyOfLength(buffer, max);
		holder[2] = (byte) ((max - 4) / 256);
		holder[3] = (byte) ((max - 4) % 256);
		return holder;
	}

	public DiscoveryPacket(byte packType, byte version) {
		buffer[0] = version;
		buffer[1] = 0;
		max = 4;
		if(version==2) {
			int seq = BroadcastDiscoverer.nextSequence();
			byte[] seqBytes = NetUtils.intToBytes(seq);
			addField((byte) 18, seqBytes);
			byte[] hwBytes = BroadcastDiscoverer.getHardwareAddress();
			addField((byte) 19, hwBytes);
		}
	}

	/**
	 * Grows the buffer to exactly the needed size; a 6-byte value added at max 4 fills bytes 4 to
	 * 12 and sets max to 13, so build writes length 9.
	 */
	public void addField(byte fieldType, byte[] contents) {
		// don't add anything if we aren't given anything
		if (contents == null)
			return;

		// +3 = 1 field type byte and 2 length bytes
		int newFieldMax = max + contents.length + 1 + 2;
		if (newFieldMax > buffer.length) {
			buffer = NetUtils.copyOfLength(buffer, newFieldMax);
		}
		int index = max;
		buffer[index++] = fieldType;
		buffer[index++] = (byte) (contents.length / 256);
		buffer[index++] = (byte) (contents.length % 256);
		System.arraycopy(contents, 0, buffer, index, contents.length);
		max = newFieldMax;
	}

}

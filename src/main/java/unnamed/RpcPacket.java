package unnamed;

/**
 * One packet read by an RPC party.
 */
public final class RpcPacket {
	public int type;
	public int flags;
	public ByteBuffer2 payload;
	public long timestamp;
	public boolean hasError;
	public boolean protocolUnsupported;
	public String serverVersion;
	public boolean autoUpdatable;

	public final Object decodePayload() {
		return RpcParty.readPayload(this);
	}
}

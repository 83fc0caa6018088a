package unnamed;

/**
 * The server answered out of the protocol's order; the message is shown to the user as is.
 */
public final class ProtocolViolationException extends RpcException {
	public ProtocolViolationException(String message) {
		super(message);
	}
}

package unnamed;

/**
 * The server refused the connection; the message is shown to the user as is.
 */
public final class ServerRejectedException extends RpcException {
	public ServerRejectedException(String message) {
		super(message);
	}
}

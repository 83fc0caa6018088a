package unnamed;

/**
 * A failed remote call: the link to the server is lost or the reply did not come in time.
 */
public class RpcException extends RuntimeException {
	public RpcException(String message) {
		super(message);
	}
}

package unnamed;

/**
 * The server refused the user name or password.
 */
public final class InvalidCredentialsException extends RpcException {
	public InvalidCredentialsException() {
		super("Invalid username or password");
	}
}

package unnamed;

/**
 * Unchecked failure of a storage operation; logError only logs, for callers that carry on.
 */
public class DatabaseException extends RuntimeException {

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public static void logError(String message, Throwable cause) {
		Loggers2.serverLog.error(message, cause);
	}
}

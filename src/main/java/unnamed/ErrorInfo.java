/*
 * Error details: a code counts only when above zero, and a blank message counts as none.
 */
package unnamed;

public final class ErrorInfo {
	public String message;
	public int code;
	public boolean restore;

	public final boolean hasErrorCode() {
		return code > 0;
	}

	public final boolean hasMessage() {
		return !DeviceConfigHelper.isBlank(message);
	}

	public final boolean isRestore() {
		return restore;
	}
}

/*
 * Runs an action, catching any Throwable, logging it and turning it into a TaskMessage key chosen
 * by the exception's type. For most types, the message text is also kept as a RuntimeException in
 * error, which is the field the op runnables check.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * A helper class to run a simple operation inside try-catch block and return
 * exception message if needed.
 */
public final class OperationRunner {
	/**
	 * Stays null after success. It is also null after TaskFailedException or MessageException,
	 * because those return before it is set. It is never cleared by a later call.
	 */
	public RuntimeException error;


	public final TaskMessage runOperation(Runnable action) {
		TaskMessage exceptionMessage = null;
		try {
			action.run();

		} catch (final Throwable t) {
			Loggers2.tasksLog.error("error while execution operation", t);

			// DeviceError is tested first so its message arguments carry into the TaskMessage.
			if (t instanceof DeviceError) {
				DeviceError we = (DeviceError)t;
				exceptionMessage = new TaskMessage(t.getMessage(), we.args);
			} else if (t instanceof IncompatibleFirmwareException)
				exceptionMessage = new TaskMessage("incompatible_firmware_error");
			else if (t instanceof TaskFailedException ) {
				// Returns before error is set. A caller that only checks error, such as
				// SingleOpRunnable, sees no failure.
				return new TaskMessage(t.getMessage(), "task", "");
			} else if (t instanceof MessageException) {
				return new TaskMessage(t.getMessage());
			} else if (t instanceof NullPointerException)
				exceptionMessage = new TaskMessage("null_pointer_error");
            else if (t instanceof IndexOutOfBoundsException)
                exceptionMessage = new TaskMessage("index_out_of_bounds_error");
			else if (t instanceof ClassCastException)
				exceptionMessage = new TaskMessage("class_cast_error");
			else
				exceptionMessage = new TaskMessage("internal_system_error");

			error = new RuntimeException(exceptionMessage.getText());
		}

		return exceptionMessage;
	}
}

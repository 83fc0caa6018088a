/*
 * Runs one op on its own batcher thread, for a device that connects directly, is primary, or has
 * no parent. Any error goes into the shared slot, and the running count is always decremented.
 */
package unnamed;

final class SingleOpRunnable implements Runnable {

	private DeviceOp op;
	private RuntimeException[] errors;
	private OpBatcher batcher;

	SingleOpRunnable(OpBatcher batcher, DeviceOp op, RuntimeException[] errors) {

		this.batcher = batcher;
		this.op = op;
		this.errors = errors;
	}

	public final void run() {
		try {
			OperationRunner r = new OperationRunner();
			batcher.task.getModel();
			r.runOperation(op.action);
		    if (r.error != null) {
		        errors[0] = r.error;
		    }
		} finally {
			batcher.decrementRunning();
		}
	}
}

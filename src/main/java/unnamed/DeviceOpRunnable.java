/*
 * Runs one op of a parent-device group and puts its error into the shared slot, where a later
 * error overwrites an earlier one. Afterwards it releases the device's OperationLock, if there is
 * one.
 */
package unnamed;

final class DeviceOpRunnable implements Runnable {
	private DeviceOp op;
	private RuntimeException[] errors;
	private DeviceOpGroup group;
	private OpBatcher batcher;


	DeviceOpRunnable(OpBatcher batcher, DeviceOp op,
											RuntimeException[] errors,
											DeviceOpGroup group)
	{
        this.batcher = batcher;
        this.op = op;
        this.errors = errors;
        this.group = group;
	}


	public final void run() {
	    OperationRunner r = new OperationRunner();
	    try {
		    batcher.task.getModel();
		    r.runOperation(op.action);
			if (r.error != null) {
				errors[0] = r.error;
			}
	    } catch (Throwable w1) {
	    	Loggers2.tasksLog.error("error while executing device operation", w1);
	    } finally {
            // Removal sits in finally under the group lock. If an op were never removed, runGroup
            // would never see pendingOps empty and would keep looping.
            synchronized (group) {
				group.pendingOps.remove(op);
			}

            OperationLock lockObj = OperationLock.forDevice(op.device);
			if (lockObj != null)
				lockObj.release();
	    }
	}
}

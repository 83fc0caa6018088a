/*
 * Runs one parent device's group of ops on a batcher thread. Any error goes into the shared first
 * slot. The running count that runAll waits on is always decremented.
 */
package unnamed;

final class DeviceGroupRunnable implements Runnable {

	private DeviceOpGroup group;
	private RuntimeException[] errors;
	private OpBatcher batcher;

	DeviceGroupRunnable(OpBatcher batcher, DeviceOpGroup group, RuntimeException[] err) {
		this.batcher = batcher;
		this.group = group;
		this.errors = err;
	}

	public final void run() {
        try {
        	RuntimeException eRes = batcher.runGroup(group);
        	 if (eRes != null) {
        		 errors[0] = eRes;
        	 }
        } finally {
        	batcher.decrementRunning();
        }
	}
}

/*
 * Listener callback, built by notifyTaskUpdated, that hands the task to a ControllerListener's
 * onTaskUpdated.
 */
package unnamed;

final class TaskUpdateNotifier implements ListenerCallback {
	private TaskRecord task;
	
	TaskUpdateNotifier (AbstractServerModel model, TaskRecord task) {
		 this.task =  task;
	}
	
	@Override
	public final void notifyListener(TreeEventListener listener) {
		((ControllerListener) listener).onTaskUpdated (task); 
	}
}

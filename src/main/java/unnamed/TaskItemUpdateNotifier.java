/*
 * Listener callback that passes a task item and its index to a ControllerListener's
 * onTaskItemUpdated; any other listener type fails the cast.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

public final class TaskItemUpdateNotifier implements ListenerCallback {
 private TaskItem item;
 private int itemIndex;
	
	public TaskItemUpdateNotifier (AbstractServerModel model, TaskItem item, int itemIndex) {
		this.item = item;
		this.itemIndex = itemIndex; 
	}
	
	@Override
	public final void notifyListener(TreeEventListener listener) {
		((ControllerListener) listener).onTaskItemUpdated (item, itemIndex); 
	}
}

/*
 * Merges a task-item status update into the item for the same device in the task, then notifies
 * the session's remote listeners.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.Iterator;

final class TaskItemUpdateTask implements Runnable {
   private SessionEventListener listener;
   private int taskId;
   private TaskItem item;

   TaskItemUpdateTask(SessionEventListener listener, int taskId, TaskItem item) {
      this.listener = listener;
      this.taskId = taskId;
      this.item = item;
   }

   @Override
   public final void run() {
      this.listener.session.logDebug("client:: task-item update received...");
      // Updates for a task id not in the tree are ignored.
      TaskBase task = (TaskBase)this.listener.session.getNode(this.taskId);
      if(task != null) {
         // The task must already have an item for this device; its status is copied in and it is
         // bound to the dispatcher model.
         TaskItem deviceItem = task.getItemForDevice(this.item.devId);
         deviceItem.copyStatusFrom(this.item);
         deviceItem.setModel(this.listener.dispatcher);
         Iterator listeners = this.listener.session.remoteListeners.iterator();

         // Every remote listener is cast to ControllerListener, so all of them must implement it.
         while(listeners.hasNext()) {
            TreeEventListener l = (TreeEventListener)listeners.next();
            ControllerListener cle = (ControllerListener)l;
            cle.onTaskItemUpdated(deviceItem, this.taskId);
         }
      }

   }
}

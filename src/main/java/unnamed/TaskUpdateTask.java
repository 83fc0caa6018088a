/*
 * Applies a server task record to the task node with the same id and traces both the receipt and
 * the update; records for unknown tasks are ignored.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

final class TaskUpdateTask implements Runnable {
   private TaskRecord update;
   private SessionEventListener listener;

   TaskUpdateTask(SessionEventListener listener, TaskRecord update) {
      this.listener = listener;
      this.update = update;
   }

   @Override
   public final void run() {
      ClientSession.traceLog("client:: task update received... ");
      TaskBase task = (TaskBase)this.listener.session.getNode(this.update.id);
      if(task != null) {
         ClientSession.traceLog("Applying task data to task " + task.getTaskName());
         task.applyTaskUpdate(this.update);
      }

   }
}

package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

/**
 * Runs a task and then logs its status and result.
 */
final class TaskCompletionReporter implements Runnable {
    private AirControlServer2 controller;

    private TaskBase task;

    TaskCompletionReporter( final AirControlServer2 controller, final TaskBase task ) {
        this.controller = controller;
        this.task = task;
    }

    @Override
    public final void run() {
        AirControlServer2.executeTask( this.controller, this.task );
        this.controller.serverContext.logInfo( "Task: " +
                                               this.task +
                                               " executed with status " +
                                               ( this.task.getTaskMessage() == null ? null
                                                                                   : this.task.getTaskMessage()
                                                                                              .toString() ) +
                                               " result " +
                                               this.task.getResultAsText() );
    }
}

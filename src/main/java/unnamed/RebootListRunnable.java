/*
 * Hands a stored device list to the reboot task's model through sendDeviceList, so the call can
 * run on another thread.
 */
package unnamed;

import com.alvavia.ac.model.tasks.RebootTask;

import java.util.List;

public final class RebootListRunnable implements Runnable {
    private RebootTask task;
    private List list;

    public RebootListRunnable(RebootTask task, List list) {
        this.task = task;
        this.list = list;
    }

    public final void run() {
        task.model.sendDeviceList(list);
    }
}

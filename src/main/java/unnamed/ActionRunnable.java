/*
 * Runs one scheduled per-device action on its own thread, named after the action. Any Throwable
 * the action throws is logged. In every case the device id is then removed from the servlet's
 * shared in-progress set, so that scheduleAction can accept the next action for that device.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

final class ActionRunnable implements Runnable
{
    private String actionName;
    private Runnable action;
    private Device device;

    ActionRunnable(String actionName, Runnable action, Device device)
    {
        this.actionName = actionName;
        this.action = action;
        this.device = device;
    }

    @Override
    public final void run()
    {
        Thread.currentThread().setName(new StringBuilder().append("HBP action thread: ").append(this.actionName).toString());
        try
        {
            this.action.run();
        } catch (Throwable e) {
            Loggers2.heartbeatLog.error(new StringBuilder().append("failed executing action ").append(this.actionName).toString(), e);

            return;
        }
        finally
        {
            HeartbeatServlet.inProgressDeviceIds.remove(this.device.id);
            HeartbeatServlet.logTrace(new StringBuilder().append("removed hbp-action ").append(this.actionName).toString());
        }

    }
}

/*
 * Reloads the configure task in four steps. It fetches any missing configurations for every item's
 * device, then swaps the handler's task for a reset copy that keeps its template changes. It then
 * rebuilds and redraws the handler.
 */
package unnamed;

import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class ConfigureRefreshRunnable implements Runnable {
    private ConfigureTaskHandler controller;

    public ConfigureRefreshRunnable(ConfigureTaskHandler handler) {
        this.controller = handler;
    }

    @Override
    public final void run() {
        ConfigureTaskHandler.log("-------- REFRESHING CONFIGURE");
        ArrayList devices = new ArrayList();

        TaskItem item;
        for(Iterator iterator = this.controller.task.getItems().iterator(); iterator.hasNext(); devices.add(item.device)) {
            item = (TaskItem) iterator.next();
        }

        ConfigCache.getInstance(this.controller.context).fetchMissing(devices);
        Map templateChanges = this.controller.task.templateChanges;
        // The copy replaces the shared handler field, so buildForm and later calls see it.
        // templateChanges is read before the swap and set on the copy explicitly.
        this.controller.task = new ConfigureTask(this.controller.task);
        this.controller.task.templateChanges = templateChanges;
        // Clearing fetchStage makes the next buildForm build a configuration model. Status NEW
        // makes addButtons show the Schedule and Apply buttons again.
        this.controller.task.fetchStage = false;
        this.controller.task.setStatus(TaskBase.STATUS_NEW);
        this.controller.task.initializeExternalReferences(this.controller.context);
        this.controller.rebuild();
        this.controller.requestRedraw();
    }
}

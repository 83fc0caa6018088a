/*
 * Edits a configure task. buildForm assembles a configuration editor with a devices tab and a
 * file-changes tab from a ConfigurationModel, and the Apply or Schedule buttons copy the edited
 * values back into the task. The public task field is shared with ConfigureRefreshRunnable, which
 * replaces it and calls rebuild. While the task's fetchStage flag is set, no model is built;
 * onInput clears the flag after fetching missing device configurations. A template task uses one
 * reset config and its templateChanges instead of per-device configs.
 */
package unnamed;

import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.ac.model.tasks.ConfigureTask.CTaskItem;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.ui.panels.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class ConfigureTaskHandler extends AbstractTaskPanel {
    private ConfigEditor configView;
    /**
     * Public because ConfigureRefreshRunnable reads it and replaces it with a fresh copy.
     */
    public ConfigureTask task;
    private TaskListPanel itemsTable;

    @Override
    public final void createResultPanel(TaskBase base) {
    }

    @Override
    public final boolean usesForm() {
        return false;
    }

    @Override
    public final boolean isCreateMode() {
        return true;
    }

    @Override
    public final void onInit() {
    }

    /**
     * Collects every item's devId and returns true exactly when model.checkDeviceIds returns false
     * for those ids. An empty item list passes an empty list.
     */
    @Override
    public final boolean canHandle(AbstractServerModel model) {
        ArrayList ids = new ArrayList();

        TaskItem item;
        for(Iterator iterator = this.task.getItems().iterator(); iterator.hasNext(); ids.add(item.devId)) {
            item = (TaskItem) iterator.next();
        }

        if(!model.checkDeviceIds(ids)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onInput(AbstractServerModel model) {
        // fetchStage is cleared before the fetch, so the next buildForm builds a
        // ConfigurationModel instead of leaving the editor without one.
        this.task.fetchStage = false;
        ArrayList devices = new ArrayList();

        TaskItem item;
        for(Iterator iterator = this.task.getItems().iterator(); iterator.hasNext(); devices.add(item.device)) {
            item = (TaskItem) iterator.next();
        }

        ConfigCache.getInstance(model).fetchMissing(devices);
    }

    @Override
    public final void buildForm() {
        this.contentPanel.setLayout(new FirstChildLayout());
        this.log("is templ " + this.task.isTemplate());
        ConfigurationModel model = null;
        // During the fetch stage model stays null. The editor is then created without a model, and
        // the whole model-dependent block below is skipped.
        if(!this.task.fetchStage) {
            model = this.duplicateNameMessage();
        }

        if(this.task.isTemplate()) {
            this.configView = new ConfigEditor(this.context, model, !this.isRootNode());
        } else {
            // Non-template tasks get ConfigureTaskView, which paints a header band above the
            // editor.
            this.configView = new ConfigureTaskView(this, this.context, model, !this.isRootNode());
        }

        if(this.task.isTemplate()) {
            Map templateChanges = this.task.templateChanges;
        }

        this.itemsTable = new TaskListPanel(this.task);
        this.itemsTable.addDefaultColumns();
        Scroller scroller = new Scroller();
        scroller.add(UIUtils.decorateList(this.itemsTable));

        Container2 devicesPage;
        (devicesPage = new Container2()).setLayout(new AttachmentLayout());
        devicesPage.addWithValue(scroller, new AttachmentData(new Insets2(0)));
        if(!this.task.isTemplate()) {
            // The tab label depends on the item count: one item gives "Device", three give "3
            // devices" and zero gives "0 devices".
            this.configView.addTab(devicesPage, this.task.getItems().size() == 1?"Device":this.task.getItems().size() + " devices");
        }

        if(model != null) {
            if(!model.hasAccounts()) {
                // When the model has no accounts, viewMode is set to the number of task items.
                this.configView.viewMode = this.task.getItems().size();
            }

            this.configView.rebuildSections();
            if(!this.task.isTemplate()) {
                // completionCallback is assigned only here, for non-template tasks with a model;
                // applyChanges2 calls build on it.
                this.configView.completionCallback = new ConfigChangesPanel(this.configView.model, this.configView.cache, this.task);
                this.configView.addTab(this.configView.completionCallback, "File Changes");
            }

            // Saved template changes overwrite editor values only when the task is past the fetch
            // stage and the model has a non-null accounts field.
            if(this.task.templateChanges != null && !this.task.fetchStage && model.accounts != null) {
                this.configView.setValues(this.task.templateChanges);
            }

            this.task.isRunningOrPaused();
            this.configView.selectTab(0);
            this.configView.resetHiddenSections();
        }

        this.contentPanel.add(this.configView);
    }

    /**
     * An existing non-template task reuses its stored aggregate model. Otherwise a fresh model is
     * built. A template loads one reset WirelessConfig, skips computation and has templateChanges
     * applied; any other task gets one config loaded per item's device.
     */
    private ConfigurationModel duplicateNameMessage() {
        if(!this.task.isNew() && !this.task.isTemplate()) {
            return this.task.getAgrModel();
        } else {
            ArrayList configs = new ArrayList();
            WirelessConfig config;
            if(this.task.isTemplate()) {
                (config = new WirelessConfig()).reset();
                configs.add(config);
            } else {
                Iterator iterator = this.task.getItems().iterator();

                while(iterator.hasNext()) {
                    CTaskItem item = (CTaskItem) iterator.next();
                    (config = new WirelessConfig()).loadDevice(item.device, this.context, 0);
                    configs.add(config);
                }
            }

            ConfigurationModel model;
            (model = new ConfigurationModel()).skipComputation = this.task.isTemplate();
            model.load(configs);
            if(this.task.isTemplate()) {
                model.setValues(this.task.templateChanges);
            }

            return model;
        }
    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
        // Only new tasks get the Schedule and Apply buttons; tasks that are not new show none.
        if(this.task.isNew()) {
            bar.add(new Button2("Schedule...", new ScheduleActionListener(this)));
            Button2 applyButton;
            (applyButton = new Button2("Apply Configuration", new ApplyActionListener(this))).setStyle(1);
            bar.add(applyButton);
        }

    }

    /**
     * Returns false and changes nothing when collectChanges returns null. Otherwise it stores the
     * values and the model, plus an encrypted new admin password when the model title is non-null.
     * It then clears the start time, resets lastStatus to -1, builds the file-changes panel,
     * renames the task and leaves task mode.
     */
    public final boolean applyChanges2() {
        Map values;
        if((values = this.configView.collectChanges()) == null) {
            return false;
        } else {
            this.task.setModdedConfigs(values);
            this.task.setAgrModel(this.configView.model);
            String password;
            if((password = this.configView.model.title) != null) {
                this.task.newAdminPasswd = SharedUtils.encryptFrame(password.getBytes(), EncodedBytesA.getDecoded());
            }

            this.task.setScheduledStartTime(0);
            this.lastStatus = -1;
            // completionCallback is set in buildForm only for non-template tasks with a model, so
            // in any other case this call throws NullPointerException.
            this.configView.completionCallback.build();
            this.invalidate();
            this.task.setNodeName(this.task.computeTaskName());
            MainController.getInstance().setTaskMode(false);
            return true;
        }
    }

    /**
     * Stores values the same way as applyChanges2. It then opens a ScheduleDialog with scheduling
     * disabled and RefreshListener5 as its listener, instead of resetting the start time, status
     * and file-changes panel.
     */
    @Override
    public final void submitTask() {
        Map values;
        if((values = this.configView.collectChanges()) == null) {
            return;
        }

        this.task.setModdedConfigs(values);
        this.task.setAgrModel(this.configView.model);
        String password;
        if((password = this.configView.model.title) != null) {
            this.task.newAdminPasswd = SharedUtils.encryptFrame(password.getBytes(), EncodedBytesA.getDecoded());
        }

        this.task.setNodeName(this.task.computeTaskName());
        Calendar calendar;
        (calendar = Calendar.getInstance()).roll(Calendar.MINUTE, true);
        ScheduleDialog dialog;
        (dialog = new ScheduleDialog(this.task)).scheduleEnabled = false;
        dialog.applyNoMarginSkin();
        dialog.showWithListener(this.getRoot(), new RefreshListener5(this));
    }

    @Override
    public final void setTask(TaskBase base) {
        // The cast is unchecked, so a TaskBase of any other type throws ClassCastException.
        this.task = (ConfigureTask) base;
    }

    @Override
    public final TaskBase getTask() {
        return this.task;
    }

    @Override
    public final void applyChanges() {
    }

    @Override
    public final boolean validate() {
        return true;
    }
}

/*
 * Base panel that shows and edits one task: subclasses hold the task through setTask and getTask,
 * and the Node hooks (selected node, node list, setNodes) all route through those two methods.
 * rebuild clears the status label, rebuilds the widgets and records the task's status in
 * lastStatus. During the build, onBuild adds a result list for non-templates and a coloured status
 * box, and onRebuild adds a name row for templates. refreshStatus compares the task's current
 * status with lastStatus and rebuilds the whole panel on a change; otherwise it only updates the
 * label, the result list and the Cancel button. For templates, isValid requires a non-empty name
 * that no other TaskBase node uses before commitChanges writes the name back.
 */
package unnamed;

import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.tree.Node;

import java.util.Calendar;
import java.util.List;

public abstract class AbstractTaskPanel extends TaskEditorBase {
    /**
     * Created by createStatusBox and cleared by rebuild, so it is null whenever no status box has
     * been built; refreshMessage and refreshStatus check for that.
     */
    protected TextBlock statusLabel;

    /**
     * Package-visible so that the name-error callbacks can re-select it when their dialog closes;
     * onRebuild assigns it only for template tasks.
     */
    TextField nameField;

    protected BoxPanel detailView;

    /**
     * When set for a template, the button bar is shown and holds only a Back button instead of the
     * default template buttons.
     */
    public boolean saveAsTemplate;

    // The status box uses the light backgrounds.
    protected boolean lightTheme = true;

    public abstract void setTask(TaskBase task);

    public abstract TaskBase getTask();

    @Override
    public final Node getSelectedNode() {
        return getTask();
    }

    @Override
    public final List<Node> getNodes() {
        return getTask().getAsList();
    }

    public boolean canHandle(AbstractServerModel context) {
        return true;
    }

    public void onInput(AbstractServerModel context) {
    }

    /**
     * Clock value at or after which paintChildren next calls onTaskRunning; it starts at 0, so the
     * first paint always reaches the check.
     */
    private int nextRefreshTime;

    public final void refreshMessage() {
        if (statusLabel != null) {
            statusLabel.setText(getStatusMessage());
        }
    }

    /**
     * Task status recorded at the last rebuild; starting at -1 makes the first refreshStatus
     * rebuild for any status other than -1.
     */
    protected int lastStatus = -1;

    public void refreshStatus() {
        // A status change needs a full rebuild because the buttons and the status box colours and
        // icon are chosen from the status; the return skips the in-place updates below.
        if (lastStatus != getTask().getStatus()) {
            rebuild();
            return;
        }
        if (statusLabel != null) {
            statusLabel.setText(getStatusMessage());
        }
        if (resultPanel != null) {
            resultPanel.reloadTask();
        }
        // While a cancel is in progress, the Cancel button already in the bar is disabled rather
        // than rebuilding the bar.
        if (getTask().isCancelInProgress()) {
            updateCancelButton(buttonBar);
        }
    }

    @Override
    public final void paintChildren(Canvas canvas) {
        // Throttles onTaskRunning to at most once per Clock unit: a paint at time 10 runs it and
        // sets the next time to 11, so further paints at time 10 skip it.
        if (Clock.now() >= nextRefreshTime) {
            nextRefreshTime = Clock.now() + 1;
            if (getTask().isRunningOrPaused()) {
                onTaskRunning();
            }
        }
        // Children are painted on every call, whether or not the throttle let onTaskRunning run.
        super.paintChildren(canvas);
    }

    public void onTaskRunning() {
    }

    // Greys out the Cancel button once a cancel has been requested.
    private void updateCancelButton(SegmentedButtonBar bar) {
        for (Widget button : bar.getChildren()) {
            if (button instanceof Button2 && "Cancel".equals(((Button2) button).getCaption())) {
                ((Button2) button).setDisabled(true);
            }
        }
    }

    // Dialogs open over the dialog holding this panel, if it is in one.
    protected final Widget getDialogParent() {
        // The inherited dialog flag decides whether the parent widget or this panel anchors new
        // dialogs.
        return dialog ? parent : this;
    }

    @Override
    public final void setNodes(List<Node> nodes) {
        // Only the first node is taken and cast to TaskBase; an empty list throws, and a node of
        // any other type fails the cast.
        setTask((TaskBase) nodes.get(0));
    }

    @Override
    public final boolean showsButtonBar() {
        // The bar is shown only for templates or in save-as-template mode.
        return saveAsTemplate || getTask().isTemplate();
    }

    public final void startTask() {
        // Nothing is committed or started unless the subclass's validate passes; the scheduled
        // start time is reset to 0 before task mode is switched off.
        if (validate()) {
            commitChanges();
            getTask().setScheduledStartTime(0);
            MainController.getInstance().setTaskMode(false);
        }
    }

    @Override
    public final void rebuild() {
        // The old label belongs to widgets that are being replaced, so it is dropped before
        // super.rebuild; the refresh methods then skip it until createStatusBox makes a new one.
        statusLabel = null;
        // Panels that are not the root node leave edit mode on rebuild unless the task is a
        // template.
        if (!isRootNode() && !getTask().isTemplate()) {
            editing = false;
        }
        super.rebuild();
        // Recorded after rebuilding, so later refreshStatus calls compare against the status that
        // was just drawn.
        lastStatus = getTask().getStatus();
    }

    public void layoutProgress() {
        // onBuild calls this only after createResultPanel has produced a panel, because
        // resultPanel is used here without a null check.
        resultPanel.addDefaultColumns();
        resultPanel.setPrefWidth(880);
    }

    @Override
    public final void onRebuild() {
        if (getTask().isTemplate()) {
            // Templates get a name field; it is disabled while not editing.
            nameField = (TextField) new TextField(getTask().getNodeName()).setWidth(200).setDisabled(!editing);
            final Container2 nameRow = new Container2();
            nameRow.setLayout(new Border2(2, 5));
            nameRow.add(new TextBlock("Task Template Name"));
            nameRow.add(nameField);
            // The name row starts a new grid row with a 10 px top and left inset, and a divider
            // line follows it on its own row.
            final GridBagProps nameProps = addWithResult(nameRow);
            nameProps.newRow = true;
            nameProps.insetTop = 10;
            nameProps.insetLeft = 10;
            final GridBagProps dividerProps;
            (dividerProps = addWithResult(new DividerLine())).newRow = true;
            dividerProps.fill = 1;
            dividerProps.insetLeft = 10;
        }
    }

    public void addToLayout(BoxPanel box) {
        final GridBagProps props;
        (props = contentPanel.addWithResult(box)).newRow = true;
        props.fill = 3;
    }

    /**
     * Stays null for templates; onBuild and refreshStatus test it before use.
     */
    protected TaskListPanel resultPanel;

    public void createResultPanel(TaskBase task) {
        if (!task.isTemplate()) {
            resultPanel = new TaskListPanel(task);
        }
    }

    public String getStatusMessage() {
        final TextSource taskMessage;
        // The task's TextSource message takes priority, and getMessage is used only when that is
        // null.
        if ((taskMessage = getTask().getTaskMessage()) == null) {
            return getTask().getMessage();
        }
        return taskMessage.getText();
    }

    @Override
    public void onBuild() {
        final TaskBase task = getTask();
        // Reset before createResultPanel, so a build for a template never keeps a result list from
        // an earlier build.
        resultPanel = null;
        createResultPanel(task);
        if (resultPanel != null) {
            layoutProgress();
            // The decorated list is also kept in detailView for subclasses.
            addToLayout(detailView = UIUtils.decorateList(resultPanel));
        }
        invalidate();
        // New tasks, and tasks without a task message, get no status box, so statusLabel stays
        // null for them.
        if (!task.isNew() && task.getTaskMessage() != null) {
            final GridBagProps props;
            (props = addWithResult(createStatusBox(task))).newRow = true;
            props.insetBottom = 5;
            props.insetRight = 5;
            props.ipadX = 1;
            props.fill = 1;
        }
        // A template being edited gets focus in its name field.
        if (getTask().isTemplate() && editing && nameField != null) {
            nameField.select();
        }
    }

    protected final BoxPanel createStatusBox(TaskBase task) {
        // These defaults apply to a task that is neither scheduled, running or paused, nor
        // finished: a gray or white box, the stopped icon and the current status message.
        GLColor color = GLColor.fromRgb(0x666666);
        String text = "artwork/task_stopped_icon.png";
        String entityName = lightTheme ? "artwork/task_status_bg_gray.png" : "artwork/white_rounded_box_9.png";
        String message = getStatusMessage();
        // The checks run in order, so a scheduled task takes this branch even if another state
        // would also match; its message is replaced by the scheduled time.
        if (task.isScheduled()) {
            message = new StringBuilder().append("Task is scheduled for ").append(TimestampFormat.formatTimestampWith(task.getScheduledTime(), "yyyy.MM.dd HH:mm:ss")).toString();
            entityName = lightTheme ? "artwork/task_status_bg_gray.png" : "artwork/white_rounded_box_9.png";
            color = GLColor.fromRgb(0x666666);
            text = "artwork/task_stopped_icon.png";
        } else if (task.isRunningOrPaused()) {
            entityName = lightTheme ? "artwork/task_status_bg_blue.png" : "artwork/yellow_rounded_box_9.png";
            color = GLColor.fromRgb(0x3366);
            text = "artwork/spinner_12-14-14_sprite.png";
        } else if (task.isFinished()) {
            // Finished tasks use red for failed or canceled and green otherwise; these two
            // backgrounds do not depend on lightTheme.
            if (task.isFailedOrCanceled()) {
                color = GLColor.fromRgb(0x990000);
                entityName = "artwork/task_status_bg_red.png";
                text = "artwork/new_alert_critical_20.png";
            } else {
                color = GLColor.fromRgb(0x006600);
                entityName = "artwork/task_status_bg_green.png";
                text = "artwork/task_succ_icon.png";
            }
        }
        BoxPanel box = new TaskStatusBox(this, entityName);
        RowLayout padding = new RowLayout(0, 10, 0, false);
        padding.setFilled(true);
        box.setLayout(padding);
        box.setLabelled(true);
        box.add(new ImageBlock(text));
        // Kept in statusLabel so that refreshMessage and refreshStatus can change its text later
        // without a rebuild.
        statusLabel = new TextBlock(message).setFontSize(5).setColor(color);
        box.add(statusLabel);
        return box;
    }

    @Override
    protected final void populateButtons(SegmentedButtonBar row) {
        // Templates get no subclass buttons; their buttons come from addDefaultButtons.
        if (!getTask().isTemplate()) {
            addButtons(row);
        }
    }

    @Override
    public final void addDefaultButtons() {
        final TaskBase task;
        if ((task = getTask()).isTemplate()) {
            if (saveAsTemplate) {
                buttonBar.addButton("Back", new TemplateBackListener(this));
                return;
            }
            super.addDefaultButtons();
            return;
        }
        // Cancel appears for new tasks, and for running or paused tasks that have no pending
        // cancel request.
        if ((task.isRunningOrPaused() && !task.isCancelRequested()) || task.isNew()) {
            buttonBar.addButton("Cancel", new CancelTaskListener(this));
        }
        if (task.isNew() && task.canBeScheduled()) {
            buttonBar.addButton("Schedule...", new ScheduleTaskListener(this));
        }
        if (task.isFinished()) {
            // the task was started from the current UI session
            final boolean closable =
                    task.getUiToken() == MainController.getInstance().getUiToken() && MainController.getInstance().getUiToken() != 0;
            if (task instanceof PingTask || task instanceof SpeedTask || task instanceof AddDeviceTask) {
                buttonBar.addButton("Repeat", new RepeatTaskListener(this));
            }
            buttonBar.addButton(closable ? "Close" : "Back", new CloseOrBackListener(this, closable));
            // The Close or Back button that was just added is the last child, and it is selected
            // when the panel is visible.
            if (isVisible()) {
                ((Button2) buttonBar.getChildren().get(buttonBar.getChildren().size() - 1)).select();
            }
        }
        // A running task may end up with both Cancel and Back.
        if (task.isRunningOrPaused() || task.isScheduled()) {
            buttonBar.addButton("Back", new TaskBackListener(this));
        }
    }

    public void closeTask() {
        final MainController controller = MainController.getInstance();
        // Updates the task view's action states, then refreshes its tree.
        controller.alertsPanel.taskView.updateActionStates();
        controller.alertsPanel.taskView.refreshTree(true);
    }

    private String duplicateNameMessage() {
        return new StringBuilder().append("Template with a name '").append(getTask().getNodeName()).append("' already exists. Please, choose a different name").toString();
    }

    @Override
    protected final boolean isValid() {
        // Each template check that fails shows an error dialog whose callback re-selects the name
        // field, and returns false before super.isValid runs.
        if (getTask().isTemplate()) {
            if (nameField.isEmpty()) {
                Dialog.showErrorMessageWithCallback("Please, enter task template name", this, new EmptyTaskNameCallback(this));
                return false;
            }
            // Id 0 marks a template that is not saved yet, so any TaskBase with the typed name is
            // a duplicate; for a saved template, the node with its own id is skipped.
            if (getTask().getId() == 0) {
                for (final Node node : context.getRoot().collectNodesByClassToNodeList(TaskBase.class)) {
                    if (node.getNodeName().equals(nameField.getText())) {
                        Dialog.showErrorMessageWithCallback(duplicateNameMessage(), this, new NewTaskNameCallback(this));
                        return false;
                    }
                }
            } else {
                for (final Node node2 : context.getRoot().collectNodesByClassToNodeList(TaskBase.class)) {
                    if (getTask().getId() != node2.getId() && node2.getNodeName().equals(nameField.getText())) {
                        Dialog.showErrorMessageWithCallback(duplicateNameMessage(), this, new ExistingTaskNameCallback(this));
                        return false;
                    }
                }
            }
        }
        return super.isValid();
    }

    @Override
    protected final void commitChanges() {
        if (getTask().isTemplate()) {
            // The typed template name is copied into the task before the superclass commits the
            // rest.
            getTask().setTaskName(nameField.getText());
        }
        super.commitChanges();
    }

    protected void beforeSubmit() {
    }

    public void submitTask() {
        // Uses isValid, so the template name checks run here as well as the subclass checks.
        if (!isValid()) {
            return;
        }
        commitChanges();
        beforeSubmit();
        Calendar instance;
        (instance = Calendar.getInstance()).roll(12, true);
        final ScheduleDialog dialog;
        (dialog = new ScheduleDialog(getTask())).applyNoMarginSkin();
        // The schedule dialog opens over getDialogParent, and its listener switches task mode on.
        dialog.showWithListener(getDialogParent(), new StartTaskListener2(this));
    }

    public final int getLastStatus() {
        return lastStatus;
    }

    public final void setLastStatus(int status) {
        this.lastStatus = status;
    }
}

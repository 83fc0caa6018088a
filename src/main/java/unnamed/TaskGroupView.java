/*
 * Task list page whose rows are the tasks of one group node picked by groupClass, which the
 * Running, Scheduled and Finished tabs switch between. Starting, repeating or viewing a task
 * pushes an editor panel on pageStack and shows it either in a dialog or through showPanel.
 * applyEnabled then schedules or submits that task, and updateActionStates closes the editor and
 * pops it. onTaskUpdated refreshes the top panel for updates carrying the UI token that startTask
 * assigned.
 */
package unnamed;

import com.alvavia.ac.model.nodes.FinishedTasksGroup;
import com.alvavia.ac.model.nodes.GroupNodeBase;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.RunningTasksGroup;
import com.alvavia.ac.model.nodes.ScheduledTasksGroup;
import com.alvavia.ac.model.nodes.TriggeredTask;
import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

public final class TaskGroupView extends BaseNodeListPage
{
    /**
     * Group class whose tasks are listed, running tasks by default. The tab handlers assign it
     * directly, and getNodes, addActions, refreshActions and getFilterNode read it, so it must
     * change before a refresh.
     */
    protected Class groupClass = RunningTasksGroup.class;

    /**
     * Editor panels opened from this view: openTaskEditor pushes, updateActionStates pops, and
     * applyEnabled, updateStatusIcon and onTaskUpdated work on the top one.
     */
    Stack<AbstractTaskPanel> pageStack = new Stack<AbstractTaskPanel>();
    /**
     * Set only when openTaskEditor opens a dialog, and cleared by updateActionStates and
     * applyEnabled. While it is non-null, both of those methods act on the dialog instead of an
     * in-place panel.
     */
    private Dialog activeDialog;
    private ControlPanel2 controlPanel;

    public TaskGroupView()
    {
        initialize();
    }

    public TaskGroupView(ControlPanel2 controlPanel)
    {
        this.controlPanel = controlPanel;
        initialize();
    }

    // returns true if dialog opened
    private boolean openTaskEditor(TaskBase task, boolean keepHidden)
    {
        // The panel is pushed before the dialog decision, so the stack grows by one either way and
        // callers can peek it afterwards.
        AbstractTaskPanel page = (AbstractTaskPanel) NodePanelFactory.createPanel(task);
        page.setNodes(task.getAsList());
        page.setEditing(true);
        page.saveAsTemplate = true;
        pageStack.push(page);

        // Only a new, non-template task that the panel can handle, with keepHidden false, gets a
        // dialog. A saved task, a template or a hidden start is prepared in place and left to the
        // caller to show.
        if(task.isTemplate() || !task.isNew() || !page.canHandle(session) || keepHidden)
        { // no dialog is opened
            updateStatusIcon();
            page.onInput(session);
            page.rebuild();
            return false;
        }

        page.onInput(session);

        Dialog dialog = new Dialog(task.getNodeName());
        dialog.addBox(0, 0);
        dialog.applyNoMarginSkin();
        dialog.enableResizing(true);
        dialog.applyEnabled(true);
        GridBagProps pageProps = dialog.addWithResult(page);
        pageProps.ipadX = pageProps.fill = 3;
        page.rebuild();

        // Minimum and initial size both come from the inherited getDialogSize. Recording the
        // dialog lets applyEnabled shrink it and updateActionStates close it.
        dialog.setMinSize(getDialogSize());
        this.activeDialog = dialog;

        Callback onTaskDialogClose = new TaskRefreshCallback(this, page);
        dialog.setCloseListener(onTaskDialogClose);

        dialog.showAt(getRoot(), getDialogSize().width, getDialogSize().height);

        return true;
    }

    /**
     * The UI token is assigned first because onTaskUpdated matches panels by it. When a dialog
     * opens the method returns at once. Otherwise the top panel goes to showPanel, and a task that
     * starts on creation, or any hidden start, goes straight to applyEnabled, which schedules it
     * when keepHidden is true and submits it otherwise.
     */
    public final void startTask(TaskBase task, boolean keepHidden)
    {
        MainController.getInstance().assignUiToken(task);

        task.setStarterSessionId(session.getSelectedId());
        task.setTaskName(task.computeTaskName());
        task.initializeExternalReferences(session);

        if(openTaskEditor(task, keepHidden)) {
            return;
        }

        showPanel((Container2)pageStack.peek(), 1);

        if(task.autoStartsUponCreation() || keepHidden) {
            applyEnabled(keepHidden);
        }

        MainController.getInstance().alertsPanel.tabFolder.selectTab(MainController.getInstance().alertsPanel.contentIndex);
        MainController.getInstance().alertsPanel.expand();
    }

    /**
     * Works on the object BinarySerializer.copy returns. Id, template flag, status, result and
     * cancel request are set to 0 or false, and every item is reset to waiting with no message and
     * zero progress. A null item list is skipped, and the task then starts visibly.
     */
    public final void startCopy(TaskBase task)
    {
        TaskBase newTask = BinarySerializer.copy(task);
        newTask.setId(0);
        newTask.setIsTemplate(false);
        newTask.setStatus(0);
        newTask.setResult(0);
        newTask.setCancelRequested(false);

        List<? extends TaskItem> items = newTask.getItems();
        if(items != null)
        {
            for(TaskItem item : items)
            {
                item.doesNotNeedConnection = false;
                item.itemStatus = TaskItem.ITEM_WAITING;
                item.itemMessage = null;
                item.progress = 0;
                // Speed items also get every transmit and receive figure set to -1000 and their
                // sample counts set to 0.
                if(item instanceof SpeedTask.StItem)
                {
                    SpeedTask.StItem speedItem = (SpeedTask.StItem) item;
                    speedItem.tx.curr = -1000;
                    speedItem.tx.avg = -1000;
                    speedItem.tx.min = -1000;
                    speedItem.tx.max = -1000;
                    speedItem.tx.sum = -1000L;
                    speedItem.tx.num = 0;
                    speedItem.rx.curr = -1000;
                    speedItem.rx.avg = -1000;
                    speedItem.rx.min = -1000;
                    speedItem.rx.max = -1000;
                    speedItem.rx.sum = -1000L;
                    speedItem.rx.num = 0;
                }
            }
        }

        startTask(newTask, false);
    }


    /**
     * A running or paused task is cancelled on the session by its id; any other task closes the
     * top editor through updateActionStates.
     */
    public final void onTaskChanged(AbstractTaskPanel page)
    {
        TaskBase task = page.getTask();

        if(task.isRunningOrPaused())
        {
            session.cancelItem(task.id);
        }
        else
        {
            updateActionStates();
        }
    }

    /**
     * Closes the top editor, either through its dialog or by sliding from the panel back to this
     * list within the parent, and does nothing on an empty stack. The finally block pops the
     * stack, clears activeDialog and resets the alerts tab and status icon even when closing
     * throws, before the RuntimeException propagates.
     */
    public final void updateActionStates()
    {
        if(pageStack.isEmpty()) {
            return;
        }
        try {
            if(activeDialog != null) {
                activeDialog.close();
            }
            else
            {
                Container2 page = pageStack.peek();
                new SlideTransition().animate(page, this, getParent(), true, true);
            }
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            pageStack.pop();
            activeDialog = null;
            MainController.getInstance().alertsPanel.tabFolder.selectTab(0);
            updateStatusIcon();
            invalidate();
        }
    }

    /**
     * Needs a non-empty pageStack, since Stack.peek throws EmptyStackException otherwise. task is
     * read before updateActionStates pops its panel, and both branches end with activeDialog null.
     */
    public final void applyEnabled(boolean keepHidden)
    {
        AbstractTaskPanel page = pageStack.peek();
        TaskBase task = page.getTask();
        if(keepHidden)
        {
            task.setStarterSessionId(0);
            task.setStatus(1);
            task.setScheduledByUser(session.getCurrentUser().name);
            task.setParent(session.getScheduledTasksGroup());
            session.addNode(task);
            // Captured before updateActionStates clears activeDialog. It places the scheduled
            // message over the root when a dialog was closed and over this view otherwise.
            boolean closingDialog = activeDialog != null;
            updateActionStates(); // closes current dialog

            Dialog.showMessage(task.getNodeName() + " scheduled for " + MainController.getInstance().getDateFormat().format(Clock.toDate(task.getScheduledTime())),
                    task.getNodeName(),
                    closingDialog ? getRoot() : this); // show dialog "task scheduled"
            if(activeDialog == null) {
                MainController.getInstance().alertsPanel.collapse();
            }
        }
        else
        {
            if(activeDialog != null)
            {
                TaskGroupView self = this;
                AbstractTaskPanel dialogPage = pageStack.peek();
                Size originalSize = dialogPage.getSize();
                SizedChild sizedPage = new SizedChild(dialogPage, originalSize);

                self.activeDialog.getChildren().clear();
                self.activeDialog.addBox(0, 0);
                self.activeDialog.applyNoMarginSkin();
                self.activeDialog.enableResizing(true);
                self.activeDialog.applyEnabled(true);
                GridBagProps pageProps = self.activeDialog.addWithResult(sizedPage);
                pageProps.ipadX = pageProps.fill = 3;
                self.activeDialog.relayout();
                self.activeDialog.setTitle("");

                // shrink the dialog towards the toolbar
                MainController controller = MainController.getInstance();
                // The target is a 150 by 120 box level with the alerts tab's left edge and 100
                // above its top. Example: a dialog at left 200, top 100, sized 640 by 500, with
                // the tab at left 20, top 700, gives deltas -180, 500, -490 and -380.
                Bounds targetBounds = controller.alertsPanel.getTabBounds();
                Bounds sourceBounds = new Bounds(self.activeDialog.getBounds());
                Bounds finalBounds = new Bounds(targetBounds.left, targetBounds.top - 100, 150, 120);

                int deltaLeft = finalBounds.left - sourceBounds.left;
                int deltaTop = finalBounds.top - sourceBounds.top;
                int deltaWidth = finalBounds.width - sourceBounds.width;
                int deltaHeight = finalBounds.height - sourceBounds.height;

                // The animation holds its own dialog reference and closes the dialog on the last
                // frame, so clearing activeDialog at the end of this method does not stop it.
                SlideAnimation slide = new SlideAnimation(self, sourceBounds, deltaLeft, deltaTop, deltaWidth, deltaHeight, self.activeDialog);
                Animator2.startAnimation(slide, 300, 10);

                Container2 desktop = new Container2();
                desktop.setLayout(new FirstChildLayout());

                // Drops the entry just below the top and keeps the top: A then B, with B on top,
                // becomes B alone, and a single entry stays as it is. The kept panel then replaces
                // every child of this view's parent.
                AbstractTaskPanel pageToHide = self.pageStack.pop();
                if(!self.pageStack.isEmpty())
                {
                    self.pageStack.pop();
                }
                self.pageStack.push(pageToHide);

                desktop.add(pageToHide);

                pageToHide.invalidate();
                self.getParent().disposeChildren();
                self.getParent().add(desktop);
                desktop.invalidate();

                self.invalidate();

                requestRedraw();
            }

            task.setStartedByUser(session.getCurrentUser());
            task.setStarterSessionId(session.getSelectedId());
            task.setParent(session.getRunningTasksGroup());
            session.submitTask(task);
            // The alerts panel collapses only for task types outside the speed, ping, discovery,
            // firmware update and configure branches.
            if(task instanceof SpeedTask || task instanceof PingTask) {
                // toolbar is not updated for this task type
            }
            else if(task instanceof DiscoverTask || task instanceof UpdateFirmwareTask)
            {
                // toolbar is not updated for this task type
            }
            else if(task instanceof ConfigureTask)
            {
                // toolbar is not updated for this task type
            }
            else {
                MainController.getInstance().alertsPanel.collapse();
            }
        }

        activeDialog = null;
    }

    /**
     * groupClass is set before initialize, so anything initialize reads sees the chosen group
     * rather than the running default.
     */
    public TaskGroupView(ControlPanel2 controlPanel, Class groupClass)
    {
        this.controlPanel = controlPanel;
        this.groupClass = groupClass;
        initialize();
    }

    /**
     * Each tab gets a handler that switches groupClass. The tab matching the current group is
     * preselected; any other group, such as task templates, leaves no tab selected here.
     */
    @Override
    protected final Widget getFilterNode()
    {
        final TabStrip tabs = new TabStrip(100);
        final Button2 runningTab = tabs.addTab("Running", false);
        runningTab.setLabel("artwork/blue_play_icon.png");
        runningTab.addChangeListener(new RunningFilterHandler(this, tabs));
        final Button2 scheduledTab = tabs.addTab("Scheduled", true);
        scheduledTab.setLabel("artwork/schedule_icon.png");
        scheduledTab.addChangeListener(new ScheduledFilterHandler(this, tabs));
        final Button2 finishedTab = tabs.addTab("Finished", false);
        finishedTab.setLabel("artwork/green_check_icon.png");
        finishedTab.addChangeListener(new FinishedFilterHandler(this, tabs));

        if (this.groupClass == RunningTasksGroup.class)
        {
            tabs.selectTab(runningTab);
        }
        else if (this.groupClass == ScheduledTasksGroup.class)
        {
            tabs.selectTab(scheduledTab);
        }
        else if (this.groupClass == FinishedTasksGroup.class)
        {
            tabs.selectTab(finishedTab);
        }

        return tabs;
    }

    /**
     * Actions are rebuilt because addActions depends on groupClass. An Active checkbox column
     * keyed result, clicked through TaskResultHandler, is inserted first only on the scheduled
     * tab, only for server managers, and only when no result column exists. In every other case
     * any result column is removed.
     */
    @Override
    protected final void refreshActions()
    {
        super.refreshActions();
        actions.clear();
        addActions();
        rebuildActions();

        if(this.groupClass == ScheduledTasksGroup.class && MainController.getInstance().canManageServer())
        {
            TableColumn col = this.tree.findColumn("result");
            if(col == null)
            {
                CenteredRenderer runCheckbox = new CenteredRenderer();
                runCheckbox.handler = new TaskResultHandler(this);
                col = this.tree.insertColumn(0, new TableColumn("result", "Active", 50));
                col.renderer = runCheckbox;
                this.tree.renumberColumns();
            }
        }
        else
        {
            TableColumn col = this.tree.findColumn("result");
            if(col != null)
            {
               this.tree.getColumns().remove(col);
               this.tree.renumberColumns();
            }
        }
    }

    @Override
    protected final void addColumns()
    {
        TableColumn nameColumn = tree.addColumn(new TableColumn("nodeName", "Task", 190));
        nameColumn.sortable = true;

        tree.addColumn(new TableColumn("status", "Status", 60));
        tree.addColumn(new TableColumn("result", "Result", 60));
        tree.addColumn(new TableColumn("message", "Message", 240));
        tree.addColumn(new TableColumn("startedTime", "Started On", 100));
        tree.addColumn(new TableColumn("duration", "Duration (s)", 80));
        tree.addColumn(new TableColumn("scheduledTime", "Scheduled For", 90));
        tree.addColumn(new TableColumn("schedulingType", "Schedule", 80));
        tree.addColumn(new TableColumn("scheduledEndTime", "Scheduled Until", 90));
        tree.addColumn(new TableColumn("schedulingPeriod", "Repeat Period", 90));
        tree.addColumn(new TableColumn("scheduledByUser", "Scheduled By", 80));
        tree.addColumn(new TableColumn("cause", "Cause", 80));
        tree.addColumn(new TableColumn("startedByUser", "Started By", 80));
        tree.addColumn(new TableColumn("triggeredRuleName", "Triggered by Rule", 100));
        tree.addColumn(new TableColumn("execCount", "Number of Times Executed", 160));
    }

    /**
     * Lists every TaskBase under the first node of groupClass found from the client's root. Only
     * the templates group has a fallback, the client's templates group; every other group has to
     * be present under the root.
     */
    @Override
    protected final List<Node> getNodes()
    {
        // get group
        GroupNodeBase parentNode = (GroupNodeBase) MainController.getCurrentClient().getRoot().findNodeByClass(this.groupClass);

        if(parentNode == null && this.groupClass.equals(TaskTemplatesGroup.class)) {
            // fall back to the task templates group
            parentNode = MainController.getCurrentClient().getTaskTemplatesGroup();
        }

        // collect tasks in group
        return parentNode.collectNodesByClass(com.alvavia.ac.model.tasks.TaskBase.class);
    }

    /**
     * Repeat appears only on the finished tab and Remove on every tab except running, and both
     * only for server managers. View is always offered, and Remove uses the override below.
     */
    @Override
    protected final void addActions()
    {
        if(this.groupClass.equals(FinishedTasksGroup.class) && MainController.getInstance().canManageServer()) {
            addAction("Repeat", new RepeatTaskHandler(this), true, true, false);
        }
        addViewAction(true, true);

        if(!groupClass.equals(RunningTasksGroup.class) && MainController.getInstance().canManageServer()) {
            addRemoveAction(true, true);
        }
    }

    /**
     * The first icon shows while the session's tasks group has any child. Otherwise, a finished
     * task on the top panel picks a failure icon when it failed or was canceled and a success icon
     * if not. In any other case the title is set to null.
     */
    final void updateStatusIcon()
    {
        boolean running = session.getTasksGroup().getChildren().size() != 0;
        String statusIcon = running ? "artwork/ubntnew_bulb_yellow.png" : null;
        if(!running && !pageStack.isEmpty())
        {
            AbstractTaskPanel page = pageStack.peek();
            if(page.getTask().isFinished()) {
                statusIcon = page.getTask().isFailedOrCanceled() ? "artwork/ubntnew_bulb_red.png" : "artwork/ubntnew_bulb_green.png";
            }
        }
        MainController.getInstance().alertsPanel.setTabTitle(statusIcon);
        requestRedraw();
    }

    @Override
    protected final void initialize()
    {
        super.initialize();
        session.registerListener(new TaskTreeListener(this));
    }

    static void updateTaskPanel(AbstractTaskPanel page, TaskBase task)
    {
        page.setTask(task);
        page.rebuild();
        page.setLastStatus(task.getStatus());
    }

    @Override
    protected final Node getRootNode()
    {
        return null;
    }

    @Override
    protected final int getLayoutType()
    {
        return 1;
    }

    @Override
    protected final SortInfo getSortColumn()
    {
        return new SortInfo("startedTime", false);
    }

    /**
     * Templates open a standalone editor in a 600 by 400 dialog over this view. The editor is
     * editable unless doesNotNeedConnection is set, and is titled Add New for an unsaved node,
     * Edit for a saved editable one, and the bare name otherwise. Other tasks go through
     * openTaskEditor, and the top panel then goes to showPanel.
     */
    @Override
    protected final void openEditDialog(Node node, Node parentNode, boolean doesNotNeedConnection)
    {
        TaskBase task = (TaskBase) node;

        if(task.isTemplate())
        {
            TaskEditorBase page = NodePanelFactory.createPanel(node);
            if(page == null)
            {
                // no editor for this node class
                return;
            }
            page.setNodes(node.getAsList());
            page.setEditing(!doesNotNeedConnection);
            if(parentNode != null) {
                page.setNodeType(parentNode.getChildren().size());
                page.parentNode = parentNode;
            }
            page.rebuild();
            page.setDialog(true);

            Dialog dialog;
            if (!node.isSaved())
                dialog = new Dialog("Add New " + node.getGenericNodeName());
            else if (!doesNotNeedConnection)
                dialog = new Dialog("Edit " + node.getNodeName());
            else
                dialog = new Dialog(node.getNodeName());

            dialog.addBox(0, 0);
            dialog.applyNoMarginSkin();
            dialog.enableResizing(true);
            dialog.applyEnabled(true);
            GridBagProps pageProps = dialog.addWithResult(page);
            pageProps.ipadX = pageProps.fill = 3;
            Size size = new Size(600, 400);
            dialog.setMinSize(size);
            dialog.showAt(this, size.width, size.height);
        }
        else
        {
            openTaskEditor(task, false);
            showPanel((Container2) pageStack.peek(), 1);
        }
    }

    @Override
    protected final void addRemoveAction(Boolean requiresSingle, Boolean notDesktop) {
        addAction("Remove", new RemoveNodesAction2(this), requiresSingle, notDesktop, false);
    }

    /**
     * Returns true when any trigger of any rule names this node's id as its template. Every
     * element of rules must be a Rule, and an empty rules collection gives false.
     */
    private static boolean isReferencedByRule(Node node, Iterable<Node> rules)
    {
        for(final Node ruleNode : rules)
        {
            Rule rule = (Rule) ruleNode;
            for(TriggeredTask item : rule.tasks) {
                if(item.taskTemplateId == node.id) {
                    return true;
                }
            }
        }
        return false;
    }

    // refreshes the open page when it shows the same task
    final void onTaskUpdated(TaskBase task)
    {
        // Scheduled tasks and tasks with UI token 0 are ignored. Only the top panel is compared,
        // so an update for a panel lower in the stack is not applied.
        if(!task.isScheduled() && task.getUiToken() != 0 && !pageStack.isEmpty())
        {
            AbstractTaskPanel page = pageStack.peek();
            if(page.getTask().getUiToken() == task.getUiToken()) {
                updateTaskPanel(page, task);
            }
        }
    }

    // in the templates list, leaves out templates that a rule refers to
    final Collection filterTemplates(Collection nodes, Collection rules)
    {
        // Filters only for the templates group with a non-empty rules collection, returning a new
        // list; otherwise it hands back nodes itself. Example: templates with ids 3, 5 and 7 and
        // one rule triggering 5 give 3 and 7.
        if(groupClass == TaskTemplatesGroup.class && rules != null && !rules.isEmpty())
        {
            Collection<Node> remaining = new ArrayList<Node>();
            for(Node node : (Collection<Node>) nodes)
            {
                if(!isReferencedByRule(node, rules)) {
                    remaining.add(node);
                }
            }
            return remaining;
        }
        return nodes;
    }
}

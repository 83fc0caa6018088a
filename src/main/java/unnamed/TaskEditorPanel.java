/*
 * Base editor for a task: it shows a form and a chart-backed model in a split pane, and can expand
 * an extra device view and list above the results. buildForm creates the form, the collapse toggle
 * and the StatsChartPanel model, fills the model with the devices of the task's items, and adds
 * the top and bottom panels unless the task is a template. setExpanded flips the shared
 * recreateMode flag, lays out the top panel again through rebuildPanel, and moves the divider by
 * the header height. Subclasses supply the form fields, the list sections and items, and the
 * divider position used on first layout.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TaskEditorPanel extends AbstractTaskPanel {
    protected StatsChartPanel model;
    protected Container2 formPanel;
    protected TreeList listPanel;
    private Container2 bottomPanel;
    private ExpandToggle scrollPane;
    private Container2 topPanel;
    protected PropertyTextView devicePanel;
    private BoxPanel listWrapper;
    /**
     * Static, so the expanded state is shared by every editor instance.
     */
    private static boolean recreateMode = false;
    /**
     * Set by rebuildPanel when expanded, to 180 for speed tasks and 95 otherwise; setExpanded uses
     * it to move the divider.
     */
    private int headerHeight;
    int deviceIndex;
    /**
     * Column name and flag that applyFieldValue uses to sort the result panel; a null name means
     * no sorting.
     */
    String anchorName;
    boolean anchorFlag;
    /**
     * Divider position; 0 means not yet computed, so addToLayout asks computeScrollPosition for
     * it.
     */
    int scrollPosition;

    public abstract void buildFormFields();

    public abstract void refreshFields();

    public abstract int computeScrollPosition();

    public abstract void addSections();

    public abstract void addListItems();

    public abstract boolean isListEnabled();

    @Override
    public final boolean canHandle(final AbstractServerModel abstractServerModel) {
        return false;
    }

    @Override
    public final Container2 createContentPanel() {
        // Non-template tasks get a split pane whose changes go to BoundValueSetter. Templates get
        // a plain border container and never receive the top and bottom panels from buildForm.
        if (!this.getTask().isTemplate()) {
            final SplitPane splitPane;
            (splitPane = new SplitPane(2, 1, 1)).addChangeListener(new BoundValueSetter(this, splitPane));
            return splitPane;
        }
        final Container2 ch;
        (ch = new Container2()).setLayout(new Border2());
        return ch;
    }

    @Override
    protected final void resetLayout() {
        this.addImagePair(new Insets2(0), new Insets2(0));
    }

    @Override
    public final void buildForm() {
        final TaskBase task = this.getTask();
        // Cleared so that the next expanded rebuildPanel creates the device view and list again
        // for this form.
        this.devicePanel = null;
        this.listPanel = null;
        if (!task.isNew()) {
            // A new task has no log to load.
            context.loadTaskLog(task);
        }
        this.topPanel = new Container2().addImagePair(new Insets2(3, 0, 3, 3), new Insets2(3, 3, 0, 0));
        this.formPanel = new Container2();
        this.formPanel.addImagePair(new Insets2(0), new Insets2(0, 5, 5, 5));
        this.scrollPane = new ExpandToggle(new FlagToggleHandler(this));
        // The subclass fields are added before the toggle, so the toggle sits after them in the
        // form.
        this.buildFormFields();
        final GridBagProps toggleProps = this.formPanel.addWithResult(this.scrollPane);
        toggleProps.ipadX = 1;
        toggleProps.anchor = 1;
        final TaskEditorPanel taskEditorPanel = this;
        final TaskBase task2 = taskEditorPanel.getTask();
        (taskEditorPanel.model = taskEditorPanel.createModel()).suppressMessage = true;
        taskEditorPanel.model.loadSelectedFieldSet();
        taskEditorPanel.refreshFields();
        taskEditorPanel.model.addChangeListener(new RefreshAction3(taskEditorPanel));
        final ArrayList<Node> list = new ArrayList<Node>();
        final List<? extends TaskItem> items;
        if ((items = taskEditorPanel.getTask().getItems()) != null) {
            final Iterator<? extends TaskItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next().device);
            }
        }
        // Running or paused tasks turn on pause and tracking. Otherwise the chart's time offset is
        // fixed to the current time for a new task, or to the finish time.
        if (task2.isRunningOrPaused()) {
            taskEditorPanel.model.setPauseEnabled(true);
            taskEditorPanel.model.setTracking(true);
        }
        else {
            taskEditorPanel.model.setPauseEnabled(false);
            taskEditorPanel.model.setTracking(false);
            taskEditorPanel.model.setTimeOffset(task2.isNew() ? Clock.now() : task2.getFinishTime());
        }
        // Devices are taken from the task items in item order; a null item list leaves the model
        // with no devices.
        taskEditorPanel.model.updateNodes(list, Boolean.valueOf(false));
        // The model itself serves as the bottom panel.
        this.bottomPanel = this.model;
        if (!task.isTemplate()) {
            this.contentPanel.add(this.topPanel);
            this.contentPanel.add(this.bottomPanel);
        }
    }

    public final void setExpanded(final boolean recreateMode) {
        TaskEditorPanel.recreateMode = recreateMode;
        // The top panel is rebuilt first so that headerHeight is set before the divider moves.
        // Example: expanding a speed task moves the divider by 180+10=190; collapsing moves it
        // back by the height from the last expand.
        this.rebuildPanel();
        ((SplitPane)this.contentPanel).moveBy(recreateMode ? (this.headerHeight + 10) : (-(this.headerHeight + 10)));
        // The new divider position is stored so that a later addToLayout restores it instead of
        // computing it again.
        this.scrollPosition = ((SplitPane)this.contentPanel).getPosition();
    }

    private void rebuildPanel() {
        // The device view and list are built once, on the first expand, from the selected result
        // item, or with no device when no item is selected.
        if (TaskEditorPanel.recreateMode && this.devicePanel == null) {
            // The focus is cast to TaskItem; a null focus gives a device view with no device.
            final TaskItem focus = (TaskItem)this.resultPanel.getFocus();
            this.devicePanel = new PropertyTextView(DeviceMetaFields.deviceTag.name, focus == null ? null : focus.device, true);
            log("------------> Recreating panel!!!");
            this.listPanel = new TreeList();
            this.addSections();
            this.addListItems();
            // The list is wrapped once here; later rebuilds reuse listWrapper.
            this.listWrapper = UIUtils.decorateList(this.listPanel);
            this.listPanel.setAutoScroll(this.isListEnabled());
            this.listPanel.addListener(new VisibilityListener(this));
        }
        // The children are cleared each time so that switching modes does not stack old rows.
        this.topPanel.getChildren().clear();
        if (TaskEditorPanel.recreateMode) {
            final GridBagProps formProps = this.topPanel.addWithResult(this.formPanel);
            formProps.newRow = true;
            formProps.ipadX = 1;
            formProps.fill = 1;
            final GridBagProps spacerProps = this.topPanel.addLabel("");
            spacerProps.insetBottom = 5;
            spacerProps.insetRight = 5;
            // headerHeight also becomes the width of the spacer label beside the form.
            this.headerHeight = ((this.getTask() instanceof SpeedTask) ? 180 : 95);
            spacerProps.setOverridenWidth(this.headerHeight);
            final GridBagProps mainProps = this.topPanel.addWithResult(this.detailView);
            mainProps.newRow = true;
            mainProps.ipadX = 2;
            mainProps.fill = 3;
            final GridBagProps listProps = this.topPanel.addWithResult(this.listWrapper);
            listProps.fill = 3;
            listProps.insetBottom = 3;
        }
        else {
            final GridBagProps formProps = this.topPanel.addWithResult(this.formPanel);
            formProps.newRow = true;
            formProps.ipadX = 1;
            formProps.fill = 1;
            final GridBagProps mainProps = this.topPanel.addWithResult(this.detailView);
            mainProps.newRow = true;
            mainProps.ipadX = 2;
            mainProps.fill = 3;
        }
        // The toggle's collapsed state follows the flag, so the two stay in step after any
        // rebuild.
        if (TaskEditorPanel.recreateMode) {
            this.scrollPane.collapsed = false;
        }
        else {
            this.scrollPane.collapsed = true;
        }
        this.invalidate();
    }

    @Override
    public final void onTaskRunning() {
        this.resultPanel.refresh();
        // When expanded, items are added and rows rebuilt only while the list reports that it is
        // not ready; if there is no list, only a log line is written.
        if (TaskEditorPanel.recreateMode) {
            if (this.listPanel == null) {
                log("ooooooooops_l");
                return;
            }
            if (!this.listPanel.isReady()) {
                this.addListItems();
                this.listPanel.rebuildRows();
                this.listPanel.setAutoScroll(this.isListEnabled());
                this.listPanel.invalidate();
            }
        }
    }

    @Override
    public final void addToLayout(final BoxPanel ck) {
        this.rebuildPanel();
        // Only the first layout computes the position, and when expanded the header height is
        // added to it.
        if (this.scrollPosition == 0) {
            this.scrollPosition = this.computeScrollPosition();
            if (TaskEditorPanel.recreateMode) {
                this.scrollPosition += this.headerHeight;
            }
        }
        ((SplitPane)this.contentPanel).setPosition(this.scrollPosition);
    }

    @Override
    public final void refreshStatus() {
        super.refreshStatus();
        // Selects the default item first, then refreshes the results and the list.
        this.selectDefaultItem();
        this.onTaskRunning();
    }

    // falls back to the first item when no item exists for the device
    private void selectDefaultItem() {
        // If there are no items at all, or the item list is null, nothing is selected and the
        // previous selection stays.
        TaskItem item = this.getTask().getItemForDevice(this.deviceIndex);
        if (item == null) {
            final List<? extends TaskItem> items;
            if ((items = this.getTask().getItems()) != null) {
                if (items.size() > 0) {
                    item = items.get(0);
                }
            }
        }
        if (item != null) {
            this.resultPanel.setSelected(item);
        }
    }

    public abstract String duplicateNameMessage();

    /**
     * Overridable; the model's constructor receives the subclass's duplicateNameMessage.
     */
    protected StatsChartPanel createModel() {
        return new StatsChartPanel(this.duplicateNameMessage());
    }

    /**
     * Returns the result panel's focused item, typed as the caller expects.
     */
    public final <T extends TaskItem> T getCurrentItem() {
        return this.resultPanel.getFocus();
    }

    @Override
    public final void createResultPanel(final TaskBase task) {
        super.createResultPanel(task);
        // If no result panel was created, the selection listener and default selection are
        // skipped.
        if (this.resultPanel != null) {
            this.resultPanel.setSelectable(true);
            this.resultPanel.addListener(new SelectionListener2(this));
            this.selectDefaultItem();
        }
    }

    public final void applyFieldValue() {
        // With no column name set, the result panel's sorting is left unchanged.
        if (this.anchorName == null) {
            return;
        }
        this.resultPanel.setSorted(this.anchorName, this.anchorFlag);
    }

    @Override
    public final boolean usesForm() {
        return false;
    }

    @Override
    public final boolean isCreateMode() {
        return true;
    }
}

/*
 * Edits the simulation parameters of a SimSetupTask. buildForm seeds a SimParams with default
 * metrics, copies in the parameters of the first task device that has its own, and lays out an
 * ON/OFF choice plus a From/Till row per metric. Each row's editors are kept in metricRows so
 * validate and applyChanges can read them back in the same order. applyChanges writes the edited
 * bounds into the shared SimParams and sets the task's params to it when ON is chosen, or to null
 * when OFF. The Apply button, shown only for new tasks, calls startTask.
 */
package unnamed;

import com.alvavia.ac.model.nodes.MetricRange;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.tasks.SimSetupTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.ArrayList;
import java.util.List;

public class SimSetupPanel extends AbstractTaskPanel {
    private SimSetupTask simSetupTask;
    /**
     * Boxed so that null means not yet determined; while the task runs or is paused, the first
     * computed value is kept across rebuilds.
     */
    private Boolean simOn;
    private ComboBox simModeChoice;
    private SimParams simParams = new SimParams();
    private List<MetricRangeRow> metricRows = new ArrayList<>();

    @Override
    public final void setTask(TaskBase taskBase) {
        this.simSetupTask = (SimSetupTask) taskBase;
    }

    @Override
    public final TaskBase getTask() {
        return simSetupTask;
    }

    @Override
    public final void buildForm() {
        // Defaults are applied on every build, before any device parameters are copied into
        // simParams.
        simParams.withDefaultMetrics(context);
        // Rows are rebuilt from scratch so validate and applyChanges see only the editors of this
        // build.
        metricRows.clear();
        // Recomputed unless the task is running or paused and a value already exists; it becomes
        // true only if some task device has its own sim params.
        if (!this.simSetupTask.isRunningOrPaused() || this.simOn == null) {
            this.simOn = false;
            for (TaskItem item : simSetupTask.getItems()) {
                if (item.device.hasSimParams()) {
                    this.simOn = true;
                    // Only the first device with params is copied; later devices are not
                    // consulted.
                    BinarySerializer.copyTo(item.device.simParams, simParams);
                    break;
                }
            }
        }

        log("------------- INIT simOn " + simOn);
        simModeChoice = new ComboBox(new String[]{
                "ON", "OFF"
        }, new Object[]{
                true, false
        });
        simModeChoice.selectByValue(simOn);
        // Only the root node can switch simulation mode.
        simModeChoice.setDisabled(!isRootNode());
        GridBagProps modeProps = contentPanel.addWithResult(new ChildGroup(5, "Simulation mode", simModeChoice));
        modeProps.anchor = 3;
        modeProps.insetLeft = 10;
        Container2 tab = new Container2();
        tab.addImagePair(new Insets2(), new Insets2(3));
        for (MetricRange mr : simParams.metrics) {
            MetricRangeRow mrr = new MetricRangeRow();
            // The header and divider are added only while the table has no children, which is
            // before the first metric row.
            if (tab.getChildren().size() == 0) {
                GridBagProps fieldHeaderProps = tab.addLabel("Field");
                fieldHeaderProps.newRow = true;
                fieldHeaderProps.anchor = 2;
                tab.addLabel("From").anchor = 2;
                tab.addLabel("");
                tab.addLabel("Till").anchor = 2;
                tab.addLabel("");
                GridBagProps dividerProps = tab.addWithResult(new DividerLine());
                dividerProps.newRow = true;
                dividerProps.spanX = 5;
                dividerProps.fill = 1;
            }

            boolean enabled = !isRootNode();
            mrr.metricRange = mr;
            // The registry entry supplies the row label and the units for both editors.
            TaggedField fd = TaggedFieldRegistry.getField(mr.fieldId);
            GridBagProps nameProps = tab.addLabel(fd.getKey());
            nameProps.newRow = true;
            nameProps.anchor = 1;
            mrr.fromField.addUnitsField(mr.avgFrom, fd, tab);
            mrr.tillField.addUnitsField(mr.avgTill, fd, tab);
            metricRows.add(mrr);
        }
        contentPanel.addWithResult(tab).newRow = true;
    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
        if (simSetupTask.isNew()) {
            bar.addButton("Apply", new ApplyActionListener2(this));
        }
    }

    @Override
    public final boolean validate() {
        validationError = null;
        for (MetricRangeRow r : metricRows) {
            // Stops at the first invalid editor, checking From before Till within each row.
            validationError = r.fromField.validateInput();
            if (validationError == null)
                validationError = r.tillField.validateInput();
            if (validationError != null)
                break;
        }
        if (validationError != null) {
            Dialog.showMessageWithCallback(validationError, "Error", this, null);
            return false;
        }
        return true;
    }

    @Override
    public final void applyChanges() {
        for (MetricRangeRow r : metricRows) {
            r.metricRange.avgFrom = r.fromField.getValue();
            r.metricRange.avgTill = r.tillField.getValue();
        }
        this.simOn = simModeChoice.getSelectedBoolean();
        // OFF sets params to null; ON passes the same simParams object that the loop above just
        // updated.
        this.simSetupTask.params = simModeChoice.getSelectedBoolean() ? simParams : null;
    }
}

/*
 * Editor and progress view for a ping task. Before the run, buildFormFields offers a duration
 * combo whose choice PingIntervalListener writes into task.pingCount, and a Ping button starts the
 * task. During and after the run, the result table shows per-device latency figures and the list
 * shows the current item's individual pings. refreshFields points the chart model at an existing
 * single-field ping latency set and adds the ath0 latency field.
 */
package unnamed;

import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.ac.statstracker.FieldSet.FieldSetField;

import java.util.ArrayList;

public class PingTaskPanel extends TaskEditorPanel {
  /**
   * isListEnabled, addButtons and buildFormFields dereference this, so setTask must run before
   * them.
   */
  PingTask task;
  /**
   * Row model of the ping list; addListItems swaps its items for the current item's entries.
   */
  private ColumnModel entries;

  @Override protected final StatsChartPanel createModel() {
    return new PingBmPanelView(this, "pingBmPanel");
  }

  @Override public boolean validate() {
    return true;
  }

  @Override public void applyChanges() {
  }

  @Override public final void layoutProgress() {
    TableColumn deviceColumn = new TableColumn("deviceTag", "Device", 314);
    deviceColumn.resizable = true;
    deviceColumn.renderer = new DeviceStatusRenderer(MainController.getCurrentClient());
    resultPanel.addColumn(deviceColumn);
    resultPanel.addColumn(new TableColumn("lastValue", "Current", 52));
    resultPanel.addColumn(new TableColumn("currMin", "Min", 52));
    resultPanel.addColumn(new TableColumn("currMax", "Max", 52));
    resultPanel.addColumn(new TableColumn("currAvg", "Average", 57));
    resultPanel.addColumn(new TableColumn("numPinged", "Count", 40));
    resultPanel.addColumn(new TableColumn("numLost", "Lost", 40));

    resultPanel.setAutoRefresh(true);

    applyFieldValue();
  }

  @Override public final int computeScrollPosition() {
    return 625;
  }

  @Override public final void addSections() {
    entries = new ColumnModel(new ArrayList());
    listPanel.setModel(entries);
    TableColumn timeColumn = new TableColumn("time", "Time", 50);
    // Starts the list sorted by time descending, newest first, which is the one sorted order that
    // isListEnabled accepts.
    timeColumn.sorted = true;
    timeColumn.ascending = false;
    listPanel.addColumn(timeColumn);
    listPanel.addColumn(new TableColumn("pingTime", "Ping", 50));
  }

  /**
   * Returns false once the task is finished. While it runs, returns true only when no column is
   * sorted or the time column is sorted descending. Sorting by Ping, or by ascending time, gives
   * false.
   */
  @Override public final boolean isListEnabled() {
    if (task.isFinished()) {
      return false;
    }
    if (listPanel.getSortedColumn() == null) {
      return true;
    }
    TableColumn column = listPanel.findColumn("time");
    if (column.sorted && !column.ascending) {
      return true;
    }
    return false;
  }

  @Override public final void addListItems() {
    listPanel.resetRows();

    PingTask.PgItem item = (PingTask.PgItem) getCurrentItem();
    // Falls back to an empty list when there is no current item or it has no entries, so the list
    // shows no rows instead of failing.
    entries.items = item != null && item.entries != null ? item.entries : new ArrayList();
  }


  @Override public final String duplicateNameMessage() {
    return "pingBmPanel";
  }

  @Override public final void refreshFields() {
    FieldSet anotherFs = null;
    // Takes the first field set holding exactly one field of ping latency kind. When none exists,
    // the model keeps whatever previousFieldSet it had.
    for (FieldSet fs : context.getFieldSets()) {
      if (fs.fields.size() == 1 && fs.fields.get(0).fieldKind == DeviceMetaFields.pingLatency.kind) {
        anotherFs = fs;
        break;
      }
    }

    if (anotherFs != null) {
      model.previousFieldSet = anotherFs;
    }
    // Add the ping latency field of ath0 to the additional fields
    ArrayList<FieldSetField> addFields = new ArrayList<FieldSetField>();
    addFields.add(new FieldSetField(context.getOrCreateTaggedField(DeviceMetaFields.pingLatency.kind, "ath0"), 7));

    model.extraFields = addFields;
  }

  @Override
  public void addButtons(SegmentedButtonBar tabs) {
    // Offers the Ping button only for a new task; an existing task gets no start button.
    if (task.isNew()) {
      tabs.addButton("Ping", new PingMenuListener(this));
    }
  }

  @Override public void setTask(TaskBase task) {
    this.task = (PingTask) task;
  }

  @Override public TaskBase getTask() {
    return task;
  }

  @Override
  public final void buildFormFields() {
    // Add duration combo
    ComboBox durationCombo;
    durationCombo = new ComboBox(new String[]{
        "1 second",
        "4 seconds",
        "5 seconds",
        "10 seconds",
        "30 seconds",
        "1 minute",
        "5 minutes",
        "1 hour",
        "3 hours",
        "Continuous"},
        new Object[]{
            1,
            4,
            5,
            10,
            30,
            60,
            300,
            3600,
            10800,
            -1000
        });
    // Preselects the item whose value equals task.pingCount. The combo is locked once the task is
    // no longer new, so the duration can only change before the first run.
    durationCombo.selectByValue(task.pingCount);
    durationCombo.setDisabled(!task.isNew());
    durationCombo.addChangeListener(new PingIntervalListener(this, durationCombo));

    formPanel.addLabel("Duration").newRow = true;
    formPanel.addWithResult(durationCombo);
  }
}

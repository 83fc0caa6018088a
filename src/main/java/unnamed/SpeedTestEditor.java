/*
 * Edits a speed-test task. The form offers a duration and a direction, both disabled once the task
 * is not new, and an endpoint. The endpoint is chosen in a node picker, and
 * DestinationSelectedListener writes the choice back into the task. validate and applyChanges move
 * the combo values into the task. refreshFields adds throughput fields for each interface kind.
 * The list and result tables show TX and RX figures for each entry and each device.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpeedTestEditor extends TaskEditorPanel {
	/**
	 * Package-private so that DestinationSelectedListener and NodeSelectorPanel can read and
	 * update it.
	 */
	SpeedTask task;
	private ComboBox directionCombo;
	private ComboBox durationCombo;
	TextField destinationTxt;
	private ColumnModel entryList;

	public SpeedTestEditor() {
	}

	@Override
	public void buildFormFields() {
		// Labels and values match by index, so "1 minute" maps to 60 and "5 minutes" maps to 300
		// seconds.
		String magicString[] = new String[] {"5 seconds", "10 seconds", "15 seconds", "20 seconds", "30 seconds", "1 minute", "5 minutes",
			"10 minutes", "15 minutes", "30 minutes", "1 hour", "3 hours", "Continuous"};

		// "Continuous" is stored as a ten day duration
		Object magicObject[] = new Object[] {5, 10, 15, 20, 30, 60, 300,
			600, 900, 1800, 3600, 10800, 60 * 60 * 24 * 10};
		durationCombo = new ComboBox(magicString, magicObject);
		// A task with no duration yet (0) starts on 300, the "5 minutes" entry.
		durationCombo.selectByValue(task.getDuration() == 0 ? 300 : task.getDuration());
		durationCombo.setWidth(100);
		// Duration and direction can only be changed while the task is new; the destination is
		// shown, and chosen with the button.
		durationCombo.setDisabled(!task.isNew());
		formPanel.addLabel("Duration").anchor = 2;
		formPanel.addWithResult(durationCombo);

		// The three labels map to the direction values 0, 3 and 2, and applyChanges stores the
		// chosen value in task.type.
		directionCombo = new ComboBox(new String[] {"TX and RX", "TX", "RX"}, new Object[] {0, 3, 2});
		directionCombo.selectByValue(task.type);
		directionCombo.setDisabled(!task.isNew());
		directionCombo.setWidth(100);
		formPanel.addLabel("Direction").anchor = 2;
		formPanel.addWithResult(directionCombo).anchor = 2;

		// Add a label to skip a line
		formPanel.addLabel("");
		// task.toNode must be set before the form is built.
		destinationTxt = new TextField(task.toNode.getNodeName());
		destinationTxt.setWidth(228);
		destinationTxt.setDisabled(true);
		Button2 destBtn = new Button2();
		destBtn.setLabel("artwork/dotdotdot.png");
		destBtn.setHeight(24);
		// The destination picker is enabled only for a new task.
		destBtn.setDisabled(!isRootNode());
		destBtn.addChangeListener(new SpeedTestDestinationListener(this));

		Container2 tempGroup = new Container2();
		Insets2 noMargin = new Insets2(0);
		Insets2 marginRight = new Insets2(0, 0, 0, 4);
		tempGroup.addImagePair(noMargin, marginRight);
		tempGroup.addWithResult(destinationTxt).anchor = 2;
		tempGroup.addWithResult(destBtn).anchor = 1;

		// The Endpoint label starts a new row, and the group holding the text field and the button
		// spans three columns beside it.
		GridBagProps endpointProps = formPanel.addLabel("Endpoint");
		endpointProps.anchor = 2;
		endpointProps.newRow = true;
		GridBagProps groupProps = formPanel.addWithResult(tempGroup);
		groupProps.anchor = 2;
		groupProps.spanX = 3;
	}

	public void rebuildPanel() {
		// Opens the node picker over the topology with the current destination preselected; Select
		// runs DestinationSelectedListener.
		NodePickerDialog dlg = new NodePickerDialog(context.getTopologyRoot(), "Speed Test Destination", "Select destination for speed test traffic:", "Select", null);
		dlg.applyNoMarginSkin();
		dlg.selectedNode = task.toNode;
		dlg.showWithListener(this, new DestinationSelectedListener(this, dlg));
	}

	@Override
	public String duplicateNameMessage() {
		// Same key that createModel passes to NodeSelectorPanel.
		return "speedTestBmPanel";
	}

	@Override
	public void refreshFields() {
		// Collects TX and RX throughput fields for each distinct interface: eth0 when the item's
		// device has the uplink flag, ath0 otherwise. For example, three items with two uplink
		// devices give the set {eth0, ath0} and up to four fields. Fields already in the selected
		// set are skipped.
		FieldSet set = model.getSelectedFieldSet();
		List<FieldSet.FieldSetField> newFields = new ArrayList<FieldSet.FieldSetField>();

		Set<String> interfaceMap = new HashSet<String>();
		for (TaskItem i: task.getItems()) {
			String interfaceName = i.device.hasUplinkTypeFlag() ? "eth0" : "ath0";
			interfaceMap.add(interfaceName);
		}
		for (String i: interfaceMap) {
			TaggedField txField = context.getOrCreateTaggedField(DeviceMetaFields.txThroughput.kind, i);
			TaggedField rxField = context.getOrCreateTaggedField(DeviceMetaFields.rxThroughput.kind, i);
			if (!set.hasField(txField.id)) {
				newFields.add(new FieldSet.FieldSetField(txField, 0));
			}
			if (!set.hasField(rxField.id)) {
				newFields.add(new FieldSet.FieldSetField(rxField, 4));
			}
		}
		// newFields was created as an ArrayList, so this cast holds.
		model.extraFields = (ArrayList<FieldSet.FieldSetField>) newFields;
	}

	@Override
	public int computeScrollPosition() {
		return 430;
	}

	@Override
	public void setTask(TaskBase taskBase) {
		task = (SpeedTask)taskBase;
	}

	@Override
	public TaskBase getTask() {
		return task;
	}

	@Override
	public void addButtons(SegmentedButtonBar buttonBar) {
		if (task.isNew()) {
			buttonBar.addButton("Start Speed Test", new StartSpeedTestListener(this));
		}
	}

	@Override
	public boolean validate() {
		// 864000 is the Continuous value, 60 * 60 * 24 * 10. It is refused with an error dialog
		// when the direction value is 1.
		if ((durationCombo.getSelectedInteger() == 864000) &&
		    (directionCombo.getSelectedInteger() == 1)) {
			Dialog.showMessageWithCallback("Please, specify limited test-duration for half-duplex", "Error", this, null);
			return false;
		}
		return true;
	}

	@Override
	public void applyChanges() {
		// Copies the selected seconds and direction value into the task.
		task.duration = durationCombo.getSelectedInteger();
		task.type = directionCombo.getSelectedInteger();
	}

	@Override
	public void addSections() {
		entryList = new ColumnModel(new ArrayList<Object>());
		listPanel.setModel(entryList);

		TableColumn timeColumn = new TableColumn("time", "Time", 55);
		timeColumn.sortable = true;
		timeColumn.sorted = true;
		listPanel.addColumn(timeColumn);
		listPanel.addColumn(new TableColumn("txVal", "TX", 65));
		listPanel.addColumn(new TableColumn("rxVal", "RX", 65));
	}

	@Override
	public void layoutProgress() {
		TableColumn deviceColumn = new TableColumn("deviceTag", "From Device", 230);
		deviceColumn.alwaysVisible = true;
		deviceColumn.renderer = new DeviceStatusRenderer(MainController.getCurrentClient());
		resultPanel.addColumn(deviceColumn);
		resultPanel.addColumn(new TableColumn("txAvg", "TX", 64));
		resultPanel.addColumn(new TableColumn("rxAvg", "RX", 64));
		resultPanel.addColumn(new TableColumn("rxAvgPlusTxAvg", "Total", 64));
		resultPanel.setHeaderHeight(28);
		applyFieldValue();
	}

	@Override
	public void addListItems() {
		listPanel.resetRows();
		SpeedTask.StItem item = (SpeedTask.StItem)getCurrentItem();
		// Falls back to an empty list when there is no current item or the item has no entries.
		entryList.items = (item == null || item.entries == null) ? new ArrayList<Object>() : item.entries;
	}

	@Override
	public boolean isListEnabled() {
		// A finished task disables the list. With no sorted column the list is enabled; otherwise
		// the time column's sortable and sorted flags decide.
		if (task.isFinished()) {
			return false;
		}
		if (listPanel.getSortedColumn() == null) {
			return true;
		}
		TableColumn timeColumn = listPanel.findColumn("time");
		return timeColumn.sortable && timeColumn.sorted;
	}

	@Override
	protected StatsChartPanel createModel() {
		return new NodeSelectorPanel(this, "speedTestBmPanel");
	}
}

/*
 * Builds and runs a form for editing one automation rule: its name, active flag, trigger
 * condition, repeat mode, alert settings and a list of tasks to execute. setNodes must run before
 * buildForm, and buildForm must run before any other method here, because it creates every widget
 * they read. The small listener classes call back into onAddTask, removeTaskRow, onTaskChanged and
 * refreshRepeatInterval, which change the task rows or the repeat row and then invalidate the
 * layout. validate checks the widgets and reports the first problem in a dialog. applyChanges then
 * writes the widgets back into the same Rule object.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.expressions.NodePropValueExpression;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.TriggeredTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TemplateField;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Form editor for one Rule; every field is enabled only while editing, and applyChanges
 * copies the widgets back into the rule.
 */
public class RuleEditor extends TaskEditorBase {
	/**
	 * Is taken from setNodes and changed in place, by buildForm when it has no condition and by
	 * applyChanges.
	 */
	private Rule rule;
	
	private TextField nameField;
	private ConditionEditor conditionEditor;
	private CheckBox activeField;
	/**
	 * Has package access so GenerateAlertListener can read the box and enable or disable the alert
	 * type chooser.
	 */
	CheckBox generateAlertField;
	ComboBox alertTypeField;
	
	private BoxPanel tasksPanel;
	/**
	 * Holds the repeat label and type chooser; the interval chooser is appended to it or removed
	 * from it.
	 */
	private ChildGroup repeatRow;
	private ComboBox repeatTypeField;
	/**
	 * Is non-null only while the repeat type is 2.
	 */
	private ComboBox repeatIntervalField;
	
	/**
	 * Holds one entry per task row, in the same order the rows appear in tasksPanel; applyChanges
	 * writes the rule's tasks in this order.
	 */
	private List<TaskRow> taskRows = new ArrayList<TaskRow>();
	
	@Override
	public final boolean isCreateMode() {
		return true;
	}
	
	@Override
	public final boolean usesForm() {
		return true;
	}
	
	/**
	 * Uses only the first selected node and casts it to Rule, so an empty list throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public final void setNodes(List<Node> selection) {
		rule = (Rule)selection.get(0);
	}
	
	@Override
	public final List<Node> getNodes() {
		return rule.getAsList();
	}
	
	/**
	 * Always removes any old interval chooser first, so at most one is ever in the row. With type
	 * 2 and interval 300, a new chooser is added with "5 minutes" selected.
	 */
	private void applyRepeatInterval(int repeatType, int repeatInterval) {
		// only repeat type 2 has an interval chooser
		if (repeatType == 2) {
			if (repeatIntervalField != null)
				repeatRow.remove(repeatIntervalField);
			// Values are seconds, matching the labels: "1 hour" maps to 3600.
			repeatIntervalField = new ComboBox(new String[] { "10 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes", "30 minutes", "1 hour", "12 hours", "24 hours" }, new Object[] { 10, 30, 60, 300, 600, 1800, 3600, 43200, 86400 });
			repeatIntervalField.selectByValue(repeatInterval);
			repeatRow.add(repeatIntervalField);
		}
		else {
			if (repeatIntervalField != null)
				repeatRow.remove(repeatIntervalField);
			repeatIntervalField = null;
		}
	}
	
	/**
	 * Passes the rule's stored interval, not the last chooser selection. Switching away from type
	 * 2 and back therefore reselects the saved interval.
	 */
	public final void refreshRepeatInterval() {
		applyRepeatInterval((Integer)repeatTypeField.getSelectedValue(), rule.repeatInterval);
		contentPanel.getParent().invalidate();
	}
	
	/**
	 * Clears and rebuilds both the field widgets and ui.fields, so the two stay paired one to one
	 * with t.fields. Each TaskField gets exactly one control: a firmware chooser for type 3,
	 * otherwise a text input.
	 */
	private void fillTaskFields(TriggeredTask t, TaskRow ui) {
		ui.fieldsPanel.disposeChildren();
		ui.fields.clear();
		for (TemplateField tf : t.fields) {
			TaskField f = new TaskField();			
			f.templateField = tf;
			GridBagProps innerProps = ui.fieldsPanel.addLabel(tf.name);
			innerProps.newRow = true;
			innerProps.anchor = 1;
			Component fieldControl;
			// Text inputs are 180 wide; firmware choosers are widened to 220.
			int fieldWidth = 180;
			// type 3 fields select a firmware
			if (tf.type == 3) {
				// The stored value is read as a Number and cut to an int id; a null or non-numeric
				// value throws here.
				int selectedFirmwareId = ((Number)tf.value).intValue();
				ComboBox firmwareChooser = new ComboBox();
				for (Firmware fw : this.context.getFirmwareList()) {
					firmwareChooser.addItem(fw.getNodeName(), fw.id);
				}
				firmwareChooser.selectByValue(selectedFirmwareId);
				f.valueChooser = firmwareChooser;
				fieldControl = firmwareChooser;
				fieldWidth = 220;
			}
			else {
				// A stored value of any type is shown as its string form; null shows an empty box.
				TextField tfield = new TextField(tf.value == null ? "" : tf.value + "");
				f.nameInput = tfield;
				fieldControl = tfield;
			}
			// Controls are read-only unless the editor is in editing mode.
			fieldControl.setDisabled(!editing);
			fieldControl.setWidth(fieldWidth);
			ui.fieldsPanel.addWithResult(fieldControl);
			ui.fields.add(f);
		}
	}
	
	/**
	 * Adds the chooser, the fields panel and, while editing, a Remove button to tasksPanel as one
	 * grid row, then records the row in taskRows.
	 */
	private void addTaskRow(TriggeredTask t) {
		TaskRow trow = new TaskRow();
		trow.task = t;
		TaskRow ui = trow;
		// Only rows after the first get a divider placed above them.
		if (taskRows.size() != 0) {
			ui.divider = new DividerLine(GLColor.fromRgb(0xb2b2b2), GLColor.WHITE);
			GridBagProps innerProps;
			innerProps = tasksPanel.addWithResult(ui.divider);
			innerProps.newRow = true;
			innerProps.fill = 1;
			// The divider spans three columns while editing (chooser, fields, Remove) and two
			// otherwise.
			innerProps.spanX = (editing ? 3 : 2);
		}
		Integer selectedTaskId = t.taskTemplateId;
		ComboBox channelChooser = new ComboBox();
		channelChooser.setDisabled(!editing);
		for (Node nd : getTaskTemplates()) {
			TaskBase obj = (TaskBase)nd;
			channelChooser.addItem(obj.getTaskName(), obj.id);
		}
		channelChooser.selectByValue(selectedTaskId);
		ui.taskChooser = channelChooser;
		ui.fieldsPanel = new Container2();
		ui.fieldsPanel.addImage(new Insets2(2));
		if (editing) {
			Button2 btnRemoveTask = new Button2("Remove", new RemoveTaskListener(this, ui));
			ui.removeButton = btnRemoveTask;
		}
		fillTaskFields(t, ui);
		GridBagProps bp = tasksPanel.addWithResult(ui.taskChooser);
		bp.newRow = true;
		tasksPanel.addWithResult(ui.fieldsPanel);
		if (editing)
			tasksPanel.addWithResult(ui.removeButton);
		channelChooser.addChangeListener(new TaskChangeListener(this, ui));
		taskRows.add(ui);
		// tasksPanel starts hidden in buildForm and is shown once the first row exists.
		if (!tasksPanel.isVisible()) {
			tasksPanel.setVisible(true);
		}
	}
	
	/**
	 * Replaces the row's task with a fresh TriggeredTask for the newly chosen template, so values
	 * typed for the previous template are dropped.
	 */
	public final void onTaskChanged(TaskRow tr) {
		TaskBase nd = (TaskBase)context.getNode((Integer)tr.taskChooser.getSelectedValue());
		TriggeredTask t = new TriggeredTask(nd);
		tr.task = t;
		fillTaskFields(t, tr);
		contentPanel.getParent().invalidate();
	}
	
	/**
	 * Removes every widget the row added, including its divider and button when present, then
	 * invalidates the layout so the remaining rows are laid out again.
	 */
	public final void removeTaskRow(TaskRow tr) {
		tasksPanel.remove(tr.taskChooser);
		tasksPanel.remove(tr.fieldsPanel);
		if (tr.removeButton != null)
			tasksPanel.remove(tr.removeButton);
		if (tr.divider != null)
			tasksPanel.remove(tr.divider);
		taskRows.remove(tr);
		// The panel is hidden again when no rows remain, matching its initial hidden state.
		if (taskRows.size() == 0)
			tasksPanel.setVisible(false);
		contentPanel.getParent().invalidate();
	}
	
	/**
	 * Discards all current rows and recreates one for each task stored in the rule.
	 */
	private void rebuildTaskRows() {
		tasksPanel.disposeChildren();
		taskRows.clear();		
		for (TriggeredTask t : rule.tasks) {
			addTaskRow(t);
		}
	}
	
	/**
	 * Only the templates group's TaskBase nodes that an automation rule can run are offered.
	 */
	private static List<Node> getTaskTemplates() {
		List<Node> nodes = MainController.getCurrentClient().getTaskTemplatesGroup().getChildren();
		List<Node> list = new ArrayList<Node>();
		for (Node n : nodes) {
			TaskBase tb;
			if (n instanceof TaskBase && (tb = (TaskBase)n).canBeExecutedByAutomationRule()) {
				list.add(n);
			}
		}
		return list;
	}
	
	/**
	 * When no eligible template exists, shows an error and adds no row.
	 */
	public final void onAddTask() {
		List<Node> taskTemplates = getTaskTemplates();
		if (taskTemplates.size() == 0) {
			Dialog.showMessageWithCallback("There are no task templates, please, create them first", "Error", this, null);
			return;
		}
		// A new row starts with the first eligible template; the user can change it with the row's
		// chooser.
		TaskBase selectedTask = (TaskBase)taskTemplates.get(0);
		TriggeredTask t = new TriggeredTask(selectedTask);
		addTaskRow(t);
		contentPanel.getParent().invalidate();
	}
	
	/**
	 * Widgets are added top to bottom, in this order: header, condition, repeat, alert, tasks, and
	 * the Add button.
	 */
	@Override
	public final void buildForm() {		
		ColoredPanel parent;
		contentPanel.addBox(0, 0);
		Container2 headerPanel = new Container2();
		headerPanel.addBox(5, 5);
		nameField = new TextField(rule.name);
		nameField.setDisabled(!editing);
		nameField.setWidth(300);
		activeField = new CheckBox("Active", rule.active);
		activeField.setDisabled(!editing);
		activeField.setExtraSpacing(3);
		activeField.setExtraSpacing(5);
		TextBlock lbl = new TextBlock("Rule Name");
		lbl.setFontSize(3);
		GridBagProps gp = headerPanel.addWithResult(new ChildGroup(5, lbl, nameField, activeField));
		gp.newRow = true;
		gp.anchor = 2;
		GridBagProps innerProps = contentPanel.addWithResult(headerPanel);
		innerProps.fill = 1;
		innerProps.ipadX = 1;
		DividerLine sep = new DividerLine(GLColor.fromRgb(0xb2b2b2), GLColor.WHITE);
		innerProps = contentPanel.addWithResult(sep);
		innerProps.ipadX = 1;
		innerProps.fill = 1;
		innerProps.newRow = true;
		parent = new ColoredPanel(GLColor.fromRgb(0xdedede));
		parent.addBox(0, 0);
		lbl = new TextBlock("Rule Trigger Conditions");
		lbl.setFontSize(3);
		gp = contentPanel.addWithResult(lbl);
		gp.newRow = true;
		gp.anchor = 2;
		gp.insetBottom = 10;
		gp.insetTop = 10;
		this.conditionEditor = new ConditionEditor();
		// The default condition is written into the rule itself, so it stays even if changes are
		// never applied.
		if (rule.conditionExpr == null) {
			rule.conditionExpr = new NodePropValueExpression(DeviceMetaFields.signal.name + "@ath0~5min", "<", "-85dBm");
		}
		this.conditionEditor.setReadOnly(!editing);
		this.conditionEditor.setExpression(rule.conditionExpr);
		GridBagProps bp = parent.addWithResult(this.conditionEditor);
		bp.newRow = true;
		bp.fill = 3;
		bp.ipadX = 3;
		innerProps = contentPanel.addWithResult(parent);
		innerProps.newRow = true;
		innerProps.fill = 3;
		innerProps.ipadX = 3;
		innerProps.insetBottom = 10;
		innerProps.insetRight = 10;
		innerProps.insetTop = 5;
		this.conditionEditor.buildUi();
		repeatTypeField = (ComboBox) new ComboBox(Rule.REPEAT_TYPE_NAMES, Rule.REPEAT_TYPES).setDisabled(!editing);
		repeatTypeField.setWidth(200);
		repeatTypeField.selectByValue(rule.repeatType);
		lbl = new TextBlock("Repeat Condition");
		lbl.setFontSize(3);
		repeatRow = new ChildGroup(5, lbl, repeatTypeField);
		gp = contentPanel.addWithResult(repeatRow);
		gp.newRow = true;
		gp.anchor = 2;
		gp.insetTop = 10;
		gp.insetBottom = 10;
		gp.insetLeft = 10;
		// Attaches the change listener, then runs applyRepeatInterval with the stored settings.
		// That call needs repeatRow to exist already, because it adds the interval chooser to it.
		repeatTypeField.withChangeListener(new RepeatTypeListener(this));
		applyRepeatInterval(rule.repeatType, rule.repeatInterval);
		sep = new DividerLine(GLColor.fromRgb(0xb2b2b2), GLColor.WHITE);
		innerProps = contentPanel.addWithResult(sep);
		innerProps.ipadX = 1;
		innerProps.fill = 1;
		innerProps.newRow = true;
		generateAlertField = new CheckBox("Generate Alert", rule.generatesAlert);
		generateAlertField.setExtraSpacing(3);
		generateAlertField.setExtraSpacing(5);
		generateAlertField.withChangeListener(new GenerateAlertListener(this));
		generateAlertField.setDisabled(!editing);
		alertTypeField = new ComboBox(Alert.ALERT_TYPE_NAMES, Alert.ALERT_TYPES);
		alertTypeField.selectByValue(rule.alertType);
		// The alert type chooser is enabled only while editing and while the rule already
		// generates alerts; GenerateAlertListener updates it later.
		alertTypeField.setDisabled(!editing || !rule.generatesAlert);
		gp = contentPanel.addWithResult(new ChildGroup(5, generateAlertField, alertTypeField));
		gp.newRow = true;
		gp.anchor = 2;
		gp.insetTop = 10;
		gp.insetBottom = 10;
		gp.insetLeft = 10;
		sep = new DividerLine(GLColor.fromRgb(0xb2b2b2), GLColor.WHITE);
		innerProps = contentPanel.addWithResult(sep);
		innerProps.ipadX = 1;
		innerProps.fill = 1;
		innerProps.newRow = true;
		tasksPanel = new BoxPanel("artwork/white_box_with_gray_border_9.png");
		tasksPanel.setLabelled(true);
		tasksPanel.addImage(new Insets2(4));
		// Remains hidden if the rule has no tasks; addTaskRow shows it.
		tasksPanel.setVisible(false);
		rebuildTaskRows();
		innerProps = contentPanel.addWithResult(tasksPanel);
		innerProps.newRow = true;
		innerProps.insetTop = 10;
		innerProps.insetLeft = 10;
		// The Add Task button exists only in editing mode.
		if (editing) {
			Button2 btnAddTask = new Button2("Add Task to Execute");
			gp = contentPanel.addWithResult(btnAddTask.withChangeListener(new AddTaskListener(this)));
			gp.newRow = true;
			gp.insetLeft = 10;
		}
	}
	
	@Override
	public final void onInit() {
		nameField.select();
	}
	
	@Override
	public final void addButtons(SegmentedButtonBar sb) {
	}
	
	/**
	 * Checks run in a fixed order, and only the first failing one is reported. For example, repeat
	 * type 0 with the alert box unchecked fails before the name is checked.
	 */
	@Override
	public final boolean validate() {
		Widget focusableField = null;
		this.validationError = null;
		if (repeatTypeField.getSelectedInteger() == 0 && !generateAlertField.isChecked()) {
			this.validationError = "Alerts need to be generated for specified Repeated triggering";
		}
		else if (repeatTypeField.getSelectedInteger() == 1 && !conditionEditor.hasStatusChange()) {
			this.validationError = "Repeated triggering on device status-change is selected. Please, add status-change condition";
		}
		else if (nameField.isEmpty()) {
			this.validationError = "Please, enter rule name";
		}
		else {
			outer:
			for (TaskRow ui : taskRows) {
				for (TaskField field : ui.fields) {
					int type = field.templateField.type;
					if (field.templateField.required) {
						// A text field fails when empty; a chooser fails when nothing is
						// selected.
						if (field.nameInput != null ? field.nameInput.isEmpty() : !field.valueChooser.hasSelection()) {
							this.validationError = "Please, " + (field.nameInput != null ? "enter" : "select") + " '" + field.templateField.name + "'";
							focusableField = field.nameInput != null ? field.nameInput : field.valueChooser;
							break outer;
						}
					}
					// A number or email error sets no focus target. The loop over the current
					// row's fields continues, and the outer loop stops after that row.
					if (type == 1 && !field.nameInput.isEmpty() && !field.nameInput.isFloat()) {
						this.validationError = "Please, enter valid number for " + field.templateField.name;
					}
					else if (type == 6 && !field.nameInput.isEmail()) {
						this.validationError = "Please, enter valid email address for ' " + field.templateField.name + " '";
					}
				}
				if (this.validationError != null)
					break;
			}
		}
		// Shows the message; closing the dialog focuses the failing required field, if one was
		// found.
		if (this.validationError != null) {
			Dialog.showErrorMessageWithCallback(this.validationError, this, new DialogCloseListener2(this, focusableField));
			return false;
		}
		// The condition editor is asked only after all the form checks pass.
		if (!conditionEditor.isValid())
			return false;
		return true;
	}
	
	/**
	 * Expects validate to have passed; for example, a type 1 text that is not empty must parse as
	 * a float.
	 */
	@Override
	public final void applyChanges() {
		this.rule.name = this.nameField.getText();
		this.rule.active = activeField.isChecked();
		this.rule.generatesAlert = generateAlertField.isChecked();
		this.rule.alertType = (int)(Integer)alertTypeField.getSelectedValue();
		this.rule.conditionExpr = conditionEditor.toExpression();
		this.rule.repeatType = repeatTypeField.getSelectedInteger();
		// When the repeat type has no interval chooser, the previously stored interval is left
		// unchanged.
		if (repeatIntervalField != null)
			rule.repeatInterval = repeatIntervalField.getSelectedInteger();
		// Empties the rule's task list and refills it from the rows. Each task's fields are
		// replaced by the row's TemplateField objects, whose values are overwritten here.
		List<TriggeredTask> lst = rule.tasks;
		lst.clear();
		for (TaskRow ui : taskRows) {
			lst.add(ui.task);
			ui.task.fields.clear();
			for (TaskField field : ui.fields) {
				if (field.nameInput != null) {
					int type = field.templateField.type;
					// Text of a field type other than 1, 2 or 6 is stored as null, and so is an
					// empty type 1 field.
					field.templateField.value = null;
					if (type == 1 && !field.nameInput.isEmpty()) {
						field.templateField.value = field.nameInput.getFloatValue();
					}
					else if (type == 2 || type == 6) {
						field.templateField.value = field.nameInput.getText();
					}
				}
				else {
					// Chooser fields, such as firmware, store the selected integer id.
					field.templateField.value = field.valueChooser.getSelectedInteger();
				}
				ui.task.fields.add(field.templateField);
			}
		}
	}
}

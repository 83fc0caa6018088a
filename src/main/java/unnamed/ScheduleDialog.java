/*
 * Modal dialog that schedules a task. initStyle creates the controls once: server time, task name,
 * a Once or Periodically choice, start and end dates, and a repeat interval with a unit. buildForm
 * lays them out from scratch and is run again by ScheduleTypeListener on each type change, so the
 * periodic rows come and go while entered values are kept. ScheduleSaveListener validates the
 * inputs and writes them into the task.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

public final class ScheduleDialog extends Dialog {
	/**
	 * The large size fits the extra Until and Repeat Every rows shown for periodic schedules;
	 * heights differ by 75.
	 */
	final static Size LARGE_DIALOG_SIZE;
	final static Size SMALL_DIALOG_SIZE;
	TextField taskNameField;
	ComboBox scheduleTypeCombo;
	DateTimePicker startDateField;
	DateTimePicker untilDateField;
	TextField repeatIntervalField;
	ComboBox repeatUnitCombo;
	private CurrentTimeField serverTimeLabel;
	/**
	 * Read by buildForm: when false the Schedule row is left out, but the type combo still decides
	 * which rows appear.
	 */
	public boolean scheduleEnabled = true;
	TaskBase task;

	static {
		LARGE_DIALOG_SIZE = new Size(480, 410);
		SMALL_DIALOG_SIZE = new Size(480, 335);
	}
	public ScheduleDialog(TaskBase h) {
		super("Schedule " + h.getShortName());
		task = h;
	}

	@Override
	public final boolean isModal() {
		return true;
	}

	@Override
	protected final void initStyle() {
		super.initStyle();
		applyNoMarginSkin();

		final int now = Clock.now();
		
		taskNameField = new TextField(task.computeTaskName());
		taskNameField.setWidth(170);
		startDateField = new DateTimePicker(true, true, now);
		// the end date defaults to 30 days after now
		untilDateField = new DateTimePicker(true, true, now + 2592000);
		
		scheduleTypeCombo = new ComboBox(
			new String[] {
				"Once",
				"Periodically"
			}, new Object[] {
				Integer.valueOf (0),
				Integer.valueOf (1) 
			}
		);
		scheduleTypeCombo.setWidth(170);
		// Value 0 is Once and 1 is Periodically, matching the test in isPeriodic.
		scheduleTypeCombo.selectByValue(Integer.valueOf(0));
		
		repeatIntervalField = new TextField("1");
		repeatIntervalField.setWidth(30);
		
		repeatUnitCombo = new ComboBox(
			new String[] {
				"Second(s)",
				"Minute(s)",
				"Hour(s)",
				"Day(s)"
			},	new Object[] {
				Integer.valueOf (0),
				Integer.valueOf (1),
				Integer.valueOf (2),
				Integer.valueOf (3)
			}
		);
		// Units 0 to 3 run from seconds to days; with the interval of 1, the default repeat is
		// every day.
		repeatUnitCombo.selectByValue(Integer.valueOf(3));
		
		// Built before buildForm, which places it in the first row.
		serverTimeLabel = new CurrentTimeField(this);
		
		scheduleTypeCombo.addChangeListener(new ScheduleTypeListener(this));
		
		buildForm();
		taskNameField.select();
	}
	final void buildForm() {
		// Removing the old children lets repeated rebuilds replace the form instead of stacking
		// copies of it.
		disposeChildren();
		addBox(0, 0);

		final Container2 ho = new Container2();
		ho.addBox(10, 5);

		GridBagProps hx1 = ho.addLabel("Server's Time");
		hx1.newRow = true;
		hx1.spanX = 1;
		
		hx1 = ho.addWithResult(serverTimeLabel);
		hx1.spanX = 2;

		hx1 = ho.addLabel("Task Name");
		hx1.newRow = true;
		hx1.spanX = 1;
		
		hx1 = ho.addWithResult(taskNameField);
		hx1.spanX = 2;

		if (scheduleEnabled) {
			hx1 = ho.addLabel("Schedule");
			hx1.newRow = true;
			hx1.spanX = 1;
			
			hx1 = ho.addWithResult(scheduleTypeCombo);
			hx1.spanX = 2;
			
		}
		// The start label reads "Repeat From" for periodic schedules and "Start On" otherwise.
		hx1 = ho.addLabel(isPeriodic() ? "Repeat From" : "Start On" );
		hx1.newRow = true;
		hx1.spanX = 1;
		
		hx1 = ho.addWithResult(startDateField);
		hx1.spanX = 2;
		
		if (isPeriodic()) {
			hx1 = ho.addLabel("Until");
			hx1.newRow = true;
			hx1.spanX = 1;

			hx1 = ho.addWithResult(untilDateField);
			hx1.spanX = 2;
			
			hx1 = ho.addLabel("Repeat Every");
			hx1.newRow = true;
			hx1.spanX = 1;

			final ChildGroup hc = new ChildGroup(5, repeatIntervalField, repeatUnitCombo);
			
			hx1 = ho.addWithResult(hc);
			hx1.spanX = 2;
			
		}
		hx1 = ho.addLabel("").setOverridenWidth(70);
		hx1.newRow = true;
		hx1.ipadX = 2;
		hx1.fill = 2;
		
		hx1 = ho.addLabel("");
		hx1.ipadX = 1;
		
		hx1 = addWithResult(ho);
		hx1.fill = 3;
		hx1.ipadX = 3;
		
		final SegmentedButtonBar by1 = new SegmentedButtonBar();
		final SegmentedButtonBar by2 = by1
				.addButton("Cancel", 50)
				.addButton("Schedule", new ScheduleSaveListener(this));
		
		hx1 = addWithResult(by2);
		hx1.newRow = true;
		hx1.fill = 1;

		invalidate();
	}
	
	/**
	 * Requires a selected item in the type combo, since its Integer value is unboxed.
	 */
	boolean isPeriodic() {
		if (scheduleTypeCombo.getSelectedInteger().intValue() == 1) {
			return true;
		}
		return false;
	}
	@Override
	public final Dialog showWithListener(Widget ed, ActionListener2 hk) {
		// Always opens at the small size; this matches the initial Once selection.
		return super.showAtWithListener(ed, hk, SMALL_DIALOG_SIZE.width, SMALL_DIALOG_SIZE.height);
	}
}

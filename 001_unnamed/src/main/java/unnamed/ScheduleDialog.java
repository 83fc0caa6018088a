package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

/**
 * Modal dialog that sets a task's name, start time and optional repeat schedule. The large size is
 * used for the periodic form.
 */
public final class ScheduleDialog extends Dialog {
	final static Size LARGE_DIALOG_SIZE;
	final static Size SMALL_DIALOG_SIZE;
	PasswordField taskNameField;
	ComboBox scheduleTypeCombo;
	DateTimePicker startDateField;
	DateTimePicker untilDateField;
	PasswordField repeatIntervalField;
	ComboBox repeatUnitCombo;
	private CurrentTimeField serverTimeLabel;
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
	protected final void initStyle() {
		super.initStyle();
		applyNoMarginSkin();
		setModal(true);

		// Times are in seconds: 2592000 is 30 × 86400.
		final int now = Clock.now();
		
		taskNameField = new PasswordField(task.computeTaskName());
		taskNameField.setWidth(170);
		startDateField = new DateTimePicker(true, true, now);
		// the end date defaults to 30 days after now
		untilDateField = new DateTimePicker(true, true, now + 2592000);
		
		// Value 0 means once and 1 means periodic; isPeriodic depends on these values.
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
		// Once is selected first, so the dialog opens in its small form.
		scheduleTypeCombo.selectByValue(Integer.valueOf(0));
		
		repeatIntervalField = new PasswordField("1");
		repeatIntervalField.setWidth(30);
		
		// The unit value is stored as the task's period unit; Day(s) is the default.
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
		repeatUnitCombo.selectByValue(Integer.valueOf(3));
		
		serverTimeLabel = new CurrentTimeField(this);
		
		scheduleTypeCombo.addChangeListener(new ScheduleTypeListener(this));
		
		buildForm();
		taskNameField.requestFocus();
	}
	/**
	 * Rebuilt from scratch whenever the schedule type changes, because the periodic form adds the
	 * Until and Repeat rows.
	 */
	final void buildForm() {
		disposeChildren();
		addBox(0, 0);

		final Group ho = new Group();
		ho.addBox(10, 5);

		Cell hx1 = ho.addLabel("Server's Time");
		hx1.newLine = true;
		hx1.colSpan = 1;
		
		hx1 = ho.addImage(serverTimeLabel);
		hx1.colSpan = 2;

		hx1 = ho.addLabel("Task Name");
		hx1.newLine = true;
		hx1.colSpan = 1;
		
		hx1 = ho.addImage(taskNameField);
		hx1.colSpan = 2;

		if (scheduleEnabled) {
			hx1 = ho.addLabel("Schedule");
			hx1.newLine = true;
			hx1.colSpan = 1;
			
			hx1 = ho.addImage(scheduleTypeCombo);
			hx1.colSpan = 2;
			
		}
		// The start label depends on the schedule type, so the form must be rebuilt after the type
		// changes.
		hx1 = ho.addLabel(isPeriodic() ? "Repeat From" : "Start On" );
		hx1.newLine = true;
		hx1.colSpan = 1;
		
		hx1 = ho.addImage(startDateField);
		hx1.colSpan = 2;
		
		if (isPeriodic()) {
			hx1 = ho.addLabel("Until");
			hx1.newLine = true;
			hx1.colSpan = 1;

			hx1 = ho.addImage(untilDateField);
			hx1.colSpan = 2;
			
			hx1 = ho.addLabel("Repeat Every");
			hx1.newLine = true;
			hx1.colSpan = 1;

			final ButtonGroup hc = new ButtonGroup(5, repeatIntervalField, repeatUnitCombo);
			
			hx1 = ho.addImage(hc);
			hx1.colSpan = 2;
			
		}
		hx1 = ho.addLabel("").setWidthOf(70);
		hx1.newLine = true;
		hx1.hAlign = 2;
		hx1.vAlign = 2;
		
		hx1 = ho.addLabel("");
		hx1.hAlign = 1;
		
		hx1 = addCell(ho);
		hx1.vAlign = 3;
		hx1.hAlign = 3;
		
		final ButtonRow by1 = new ButtonRow();
		final ButtonRow by2 = by1
				.addSizedButton("Cancel", 50)
				.addActionButton("Schedule", new ScheduleSaveListener(this));
		
		hx1 = addCell(by2);
		hx1.newLine = true;
		hx1.vAlign = 1;

		invalidate();
	}
	
	boolean isPeriodic() {
		if (scheduleTypeCombo.getSelectedInteger().intValue() == 1) {
			return true;
		}
		return false;
	}
	@Override
	public final Dialog showWithListener(Component ed, Listener hk) {
		// Always opens at the small size; the type listener resizes the dialog later.
		return super.showAtWithListener(ed, hk, SMALL_DIALOG_SIZE.width, SMALL_DIALOG_SIZE.height);
	}
}

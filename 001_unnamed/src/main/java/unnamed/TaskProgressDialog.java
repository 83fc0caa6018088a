package unnamed;

/**
 * Spinner dialog with a status line and a cancel button that becomes a close button when finish
 * runs.
 */
public final class TaskProgressDialog extends BaseDialog {
	TextField processingLabel;
	Button2 cancelButton;
	public Boolean canceled = false;
	private Group contentPanel;
	private ImageBlock iconLabel;
	private TextField progressStatusLabel;
	public boolean finishOnComplete = false;

	public TaskProgressDialog() {
		buildLayout();
	}
	public TaskProgressDialog(String title) {
		super(title);
		buildLayout();
	}
	
	@Override
	protected final void initStyle() {
		super.initStyle();
		applyNoMarginSkin();
	}
	private void buildLayout() {
		// Clears existing children so the layout can be rebuilt without duplicating widgets;
		// existing labels are reused.
		disposeChildren();

		final Group ho1;
		ho1 = new Group();
		ho1.addBox(0, 5);

		contentPanel = new Group();
		contentPanel.addBox(0, 5);
		final TaskProgressDialog dialog3 = this;
		// The spinner is added only while the dialog has not been canceled.
		if(!canceled) {
			dialog3.iconLabel = new ImageBlock("artwork/spinner_12-18-18_sprite.png");
			dialog3.contentPanel.addImage(dialog3.iconLabel);
		}
		if(processingLabel == null) {
			processingLabel = new TextField("Processing...");
			processingLabel.setGap(5);

		}

		contentPanel.addImage(processingLabel);

		ho1.addImage(contentPanel);

		if (progressStatusLabel == null) {
			progressStatusLabel = new TextField("Progress status");
		}
		
		Cell hx3 = ho1.addImage(progressStatusLabel);
		hx3.newLine = true;
		hx3.hAlign = 1;
		hx3.colSpan = 0;
		
		final TaskProgressDialog dialog4 = this;
		
		hx3 = addCell(ho1);
		hx3.vAlign = 3;
		hx3.hAlign = 3;

		final TaskProgressDialog dialog = dialog4;
		final ButtonRow by1 = new ButtonRow();
		dialog4.cancelButton = new Button2 ("Cancel", new CancelListener(dialog) );
		
		final Button2 e = dialog4.cancelButton;
		final ButtonRow by2 = by1;
		by2.addButton(e);
		
		hx3 = addCell(by1);
		hx3.vAlign = 1;
		hx3.hAlign = 1;
		hx3.newLine = true;
	}

	public final synchronized void setProgressStatus(String s) {
		progressStatusLabel.setText(s);
		invalidate();
	}
	public final synchronized void setProcessingText(String s) {
		processingLabel.setText(s);
		invalidate();
	}
	/**
	 * Swaps the spinner for a result icon; removing and re-adding processingLabel keeps it after
	 * the new icon.
	 */
	public final synchronized void finish() {
		processingLabel.setText("Done");
		cancelButton.setCaption("Close");
		cancelButton.setEnabled(false);
		// After finish, the button's action closes the dialog instead of canceling.
		cancelButton.handleEvent(new CloseListener(this));
		
		contentPanel.remove2(iconLabel);
		contentPanel.remove2(processingLabel);
		if (canceled) {
			iconLabel = new ImageBlock("artwork/warning_icon.png");
			progressStatusLabel.setText("Canceled by user");
		} else {
			iconLabel = new ImageBlock("artwork/task_succ_icon.png");
		}
		contentPanel.addImage(iconLabel);
		contentPanel.addImage(processingLabel);
		
		invalidate();
		buildLayoutIfNeeded();
	}
}

/*
 * A progress dialog with a spinner, a processing caption, a status line and a Cancel button wired
 * to ProgressCancelListener. Callers change the two texts through synchronized setters that also
 * invalidate the dialog. finish switches to a completed state: the caption reads Done, the spinner
 * is replaced by a warning icon when canceled is true or a success icon otherwise, and the button
 * becomes a disabled Close button wired to CloseListener.
 */
package unnamed;

public final class ProgressDialog extends Dialog {
	TextField processingLabel;
	Button2 cancelButton;
	/**
	 * Read with unboxing in buildLayout and finish, so it must not be set to null.
	 */
	public Boolean canceled = false;
	private Container2 contentPanel;
	private ImageBlock iconLabel;
	private TextField progressStatusLabel;
	public boolean finishOnComplete = false;

	public ProgressDialog() {
		buildLayout();
	}
	public ProgressDialog(String title) {
		super(title);
		buildLayout();
	}
	
	@Override
	protected final void initStyle() {
		super.initStyle();
		applyNoMarginSkin();
	}
	private void buildLayout() {
		// Existing children are removed first, and the two text labels are reused when already
		// built, so their text survives a rebuild.
		disposeChildren();

		final Container2 ho1;
		ho1 = new Container2();
		ho1.addBox(0, 5);

		contentPanel = new Container2();
		contentPanel.addBox(0, 5);
		// Field initializers run before the constructor body, so canceled is still false here and
		// the spinner is added.
		if(!canceled) {
			this.iconLabel = new ImageBlock("artwork/spinner_12-18-18_sprite.png");
			this.contentPanel.addWithResult(this.iconLabel);
		}
		if(processingLabel == null) {
			processingLabel = new TextField("Processing...");
			processingLabel.setWidth(5);

		}

		contentPanel.addWithResult(processingLabel);

		ho1.addWithResult(contentPanel);

		if (progressStatusLabel == null) {
			progressStatusLabel = new TextField("Progress status");
		}
		
		GridBagProps hx3 = ho1.addWithResult(progressStatusLabel);
		hx3.newRow = true;
		hx3.ipadX = 1;
		hx3.spanX = 0;
		
		hx3 = addWithResult(ho1);
		hx3.fill = 3;
		hx3.ipadX = 3;

		final SegmentedButtonBar by1 = new SegmentedButtonBar();
		this.cancelButton = new Button2 ("Cancel", new ProgressCancelListener(this) );
		
		final Button2 e = this.cancelButton;
		by1.add(e);
		
		hx3 = addWithResult(by1);
		hx3.fill = 1;
		hx3.ipadX = 1;
		hx3.newRow = true;
	}

	public final synchronized void setProgressStatus(String s) {
		progressStatusLabel.setText(s);
		invalidate();
	}
	public final synchronized void setProcessingText(String s) {
		processingLabel.setText(s);
		invalidate();
	}
	public final synchronized void finish() {
		processingLabel.setText("Done");
		cancelButton.setCaption("Close");
		cancelButton.setDisabled(true);
		// Clearing first replaces the Cancel handler instead of adding the close handler beside
		// it.
		cancelButton.changeListeners.clear();
		cancelButton.addChangeListener(new CloseListener(this));
		
		// Both are removed and re-added so the new icon keeps its place before the caption.
		contentPanel.remove(iconLabel);
		contentPanel.remove(processingLabel);
		if (canceled) {
			iconLabel = new ImageBlock("artwork/warning_icon.png");
			progressStatusLabel.setText("Canceled by user");
		} else {
			iconLabel = new ImageBlock("artwork/task_succ_icon.png");
		}
		contentPanel.addWithResult(iconLabel);
		contentPanel.addWithResult(processingLabel);
		
		invalidate();
		relayout();
	}
}

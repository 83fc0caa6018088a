/*
 * Shows a label, a text field seeded with initial text, and a button bar holding Cancel and an OK
 * button with the given caption. The widgets are built in initStyle, so textField stays null until
 * that runs, and both getText and confirm depend on it. OK goes through FormDialogOkListener to
 * confirm, which checks isValid, fires the listener passed to the constructor, and then closes the
 * dialog.
 */
package unnamed;

public class FormDialog extends Dialog {

	private String label;
	private String buttonCaption;
	public TextField textField;
	private String initialText;

	public FormDialog(final String title, final String label, final String buttonCaption, final String initialText, final ActionListener2 listener) {
		super(title);
		this.label = label;
		this.buttonCaption = buttonCaption;
		this.initialText = initialText;
		addChangeListener(listener);
	}

	@Override
	protected final void initStyle() {
		super.initStyle();
		applyNoMarginSkin();
		GridBagProps constraints;
		constraints = addWithResult(new TextBlock(this.label));
		constraints.newRow = true;
		constraints.insetBottom = 18;
		constraints.insetTop = 20;
		constraints.insetLeft = 20;
		this.textField = new TextField(this.initialText);
		this.textField.setWidth(300);
		addWithResult(this.textField).insetRight = 18;
		final SegmentedButtonBar cancelBar = new SegmentedButtonBar();
		constraints = addWithResult(cancelBar);
		constraints.newRow = true;
		constraints.fill = 1;
		constraints.spanX = 2;
		cancelBar.addButton("Cancel", 50);
		final Button2 okButton = new Button2(this.buttonCaption);
		okButton.setStyle(1);
		okButton.addChangeListener(new FormDialogOkListener(this));
		cancelBar.add(okButton);
		this.textField.addTouchListener(okButton);
		this.textField.select();
	}

	public final void confirm() {
		// Pushes the field's text through its change notification before validation reads it.
		this.textField.notifyTextChanged();
		if (!isValid()) {
			return;
		}
		fireChange(new ActionEvent2(this));
		close();
	}

	/**
	 * Subclasses override this hook; when it returns false the dialog stays open and no event
	 * fires.
	 */
	public boolean isValid() {
		return true;
	}

	public final String getText() {
		return this.textField.getText();
	}

	@Override
	public final Dialog show(final Widget ed) {
		super.show(ed);
		return this;
	}
}

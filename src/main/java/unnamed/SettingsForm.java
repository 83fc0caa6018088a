/*
 * Abstract base for server settings pages. initUi loads the current client's server settings,
 * derives readOnly from permission 2, and builds a scrollable content panel above a toolbar
 * holding Back and Apply. Subclasses add fields through addField, whose change listener enables
 * Apply. Apply then runs validate, where the range and IP helpers leave text in errorMessage. It
 * then runs applyChanges and saves the settings. Every validation message takes its wording from
 * the label placed before the field, so subclasses must keep that layout.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;

public abstract class SettingsForm extends PanelPage {
    /**
     * The node that subclasses edit and that Apply saves; initUi reloads it from the current
     * client.
     */
    ServerSettings settings;
    Button2 applyButton;
    Button2 backButton;
    /**
     * True when the client lacks permission 2 on the settings; addField disables each field it
     * configures accordingly.
     */
    Boolean readOnly;
    Container2 contentPanel;
    /**
     * Each validation helper resets this field, and a failing check leaves the full labelled
     * message for validateAndReport to show.
     */
    protected String errorMessage = null;

    public SettingsForm() {
        // Because initUi calls applyEnabled here, overrides run before subclass field initializers
        // and cannot rely on those fields.
        initUi(false);
    }

    protected abstract void applyEnabled(boolean enabled);

    /**
     * validateAndReport unboxes the result, so implementations must return TRUE or FALSE, never
     * null.
     */
    protected abstract Boolean validate();

    protected abstract void applyChanges();

    protected void onClosed() {
    }

    protected final void initUi(boolean updateNodes) {
        this.settings = MainController.getCurrentClient().getServerSettings();
        this.readOnly = Boolean.valueOf(!this.settings.hasPermission(2, MainController.getCurrentClient()));
        addBox(0, 0);
        // A later call rebuilds the page, so widgets from the earlier build are removed first.
        if (getChildren().size() > 0) {
            disposeChildren();
        }
        this.contentPanel = new PaddedPanel(this);
        TableLayout layout = new TableLayout();
        layout.setStepHeight(20);
        this.contentPanel.setLayout(layout);
        applyEnabled(false);
        Scroller scroller = new Scroller();
        scroller.add(this.contentPanel);
        GridBagProps constraints = addWithResult(scroller);
        constraints.anchor = 0;
        constraints.ipadX = 3;
        constraints.fill = 3;
        ColoredPanel toolbar = new ToolbarPanel(this, GLColor.fromRgb(15395562));
        toolbar.setLayout(new RowLayout(2, 4, 0, false));
        this.backButton = new Button2("Back");
        this.backButton.setWidth(80);
        this.backButton.addChangeListener(new BackClickListener(this));
        toolbar.add(this.backButton);
        this.applyButton = new Button2("Apply");
        this.applyButton.setWidth(80);
        // Apply starts disabled, so Back leaves without confirmation until addField's listener
        // reports an edit.
        this.applyButton.setDisabled(true);
        this.applyButton.setStyle(1);
        this.applyButton.addChangeListener(new ApplyClickListener(this));
        toolbar.add(this.applyButton);
        GridBagProps toolbarConstraints = addWithResult(toolbar);
        // The toolbar goes on its own row below the scroller.
        toolbarConstraints.newRow = true;
        toolbarConstraints.anchor = 2;
        toolbarConstraints.fill = 3;
        toolbarConstraints.ipadX = 1;
    }

    /**
     * Once Apply is enabled, BackClickListener asks before discarding changes.
     */
    protected final void cancelEdit() {
        this.applyButton.setDisabled(false);
        this.backButton.setCaption("Cancel");
    }

    /**
     * Checks run in this order: required, integer, negative, min, then max. A negative value is
     * therefore rejected even when min is below zero. For example, "abc" next to a "Port" label
     * gives "Port should be a valid number".
     */
    protected final boolean validateIntRange(TextField field, Integer min, Integer max) {
        this.errorMessage = null;
        if (!validateRequired(field)) {
            return false;
        }
        if (!field.isInteger()) {
            this.errorMessage = "should be a valid number";
        }
        // This block is skipped for non-integer text, so getIntValue only reads numeric input.
        if (this.errorMessage == null) {
            int value;
            if ((value = field.getIntValue()) < 0) {
                this.errorMessage = " cannot be negative";
            } else if (min != null && value < min.intValue()) {
                this.errorMessage = new StringBuilder(" should not be less than ").append(min).toString();
            } else if (max != null && value > max.intValue()) {
                this.errorMessage = new StringBuilder(" should not be greater than ").append(max).toString();
            }
        }
        // A null message stays null, so a passing field returns true without the label being
        // looked up.
        this.errorMessage = appendMessage(field, this.errorMessage, false);
        if (this.errorMessage == null) {
            return true;
        }
        return false;
    }

    protected final boolean validateRequired(TextField field) {
        this.errorMessage = null;
        // An empty field labelled "Port" yields "Please, enter Port", because the label is
        // appended after this text.
        if (field.isEmpty()) {
            this.errorMessage = "Please, enter ";
        }
        this.errorMessage = appendMessage(field, this.errorMessage, true);
        if (this.errorMessage == null) {
            return true;
        }
        return false;
    }

    // Prefixes or suffixes the message with the text of the label placed just before the field
    private static String appendMessage(Component field, String message, boolean messageAfter) {
        if (message == null) {
            return null;
        }
        // Expects the label TextBlock to be the sibling just before the field, or before its row
        // when the field is the first child of a labeled row (createLabeledRow).
        Widget item = field.getParent().getChildren().indexOf(field) == 0 ? field.getParent() : field;
        // The item must not be the first child of its parent, otherwise the index becomes -1 and
        // get fails.
        int index = item.getParent().getChildren().indexOf(item) - 1;
        // The preceding sibling must be a TextBlock, or this cast throws ClassCastException.
        TextBlock label = (TextBlock) item.getParent().getChildren().get(index);
        if (messageAfter) {
            return message + label.getText();
        }
        return label.getText() + " " + message;
    }

    protected final boolean validateAndReport() {
        boolean booleanValue = validate().booleanValue();
        if (!booleanValue) {
            // Shows the text left by the last failing check inside validate.
            Dialog.showErrorMessage(this.errorMessage, this);
        }
        return booleanValue;
    }

    /**
     * When field is null, a new field is created with the text; otherwise the text is replaced
     * only if updateText is true. In both cases the field gets readOnly, the width and the
     * listener that enables Apply.
     */
    protected final TextField addField(TextField field, Boolean updateText, String text, int maxLength) {
        // A setting never set (null) gives an empty field, as createFieldWidth does.
        if (text == null) {
            text = "";
        }
        if (field == null) {
            field = new TextField();
            field.setText(text);
        } else if (updateText.booleanValue()) {
            field.setText(text);
        }
        field.setDisabled(this.readOnly.booleanValue());
        field.setWidth(maxLength);
        field.addChangeListener(new CancelClickListener(this));
        return field;
    }

    /**
     * The widget is placed first, so appendMessage reads the label placed before the row, not this
     * row's own TextBlock.
     */
    protected static Container2 createLabeledRow(Widget widget, String label) {
        Container2 row = new Container2();
        row.setLayout(new Border2());
        row.add(widget);
        row.add(new TextBlock(label));
        return row;
    }

    /**
     * Works like validateIntRange but with float values, so "2.5" with min 3 gives "should not be
     * less than 3".
     */
    protected final boolean validateFloatRange(TextField field, Integer min, Integer max) {
        this.errorMessage = null;
        if (!validateRequired(field)) {
            return false;
        }
        if (!field.isFloat()) {
            this.errorMessage = "should be a valid number";
        }
        if (this.errorMessage == null) {
            float value;
            if ((value = field.getFloatValue()) < 0.0f) {
                this.errorMessage = " cannot be negative";
            } else if (min != null && value < min.intValue()) {
                this.errorMessage = new StringBuilder(" should not be less than ").append(min).toString();
            } else if (max != null && value > max.intValue()) {
                this.errorMessage = new StringBuilder(" should not be greater than ").append(max).toString();
            }
        }
        this.errorMessage = appendMessage(field, this.errorMessage, false);
        if (this.errorMessage == null) {
            return true;
        }
        return false;
    }

    public final boolean validateIp(TextField field, boolean optional) {
        this.errorMessage = null;
        String text = field.getText();
        // Blank or whitespace-only text passes before any other check runs.
        if (text.trim().length() == 0) {
            return true;
        }
        if (!validateRequired(field)) {
            return false;
        }
        // A non-null result from validateIpAddress counts as an invalid address.
        if (DeviceConfigHelper.validateIpAddress(text) != null) {
            this.errorMessage = "should be a valid IP";
        }
        this.errorMessage = appendMessage(field, this.errorMessage, false);
        if (this.errorMessage == null) {
            return true;
        }
        return false;
    }
}

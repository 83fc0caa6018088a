/*
 * Shared shell for node editor panels. rebuild lays out a content panel, inside a scroller when
 * usesForm is true, and lets the subclass fill it through buildForm. It then adds a button bar
 * with the default buttons followed by the subclass's buttons. beginEditing swaps a saved node for
 * a clone; applyEdit or saveChanges then validate, commit and pass the node to the server model,
 * and cancelEdit or revertEdit leave the edit. The validate helpers share validationError, and
 * each message names the field through the label laid out just before it.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.lib.tree.Node;

import java.util.List;

public abstract class TaskEditorBase extends Container2 {

	public static final GLColor backgroundColor;

	/**
	 * context is set here, so subclasses can use it from buildForm onward.
	 */
	public TaskEditorBase() {
		context = MainController.getCurrentClient();
	}

	public boolean usesForm() {
		return true;
	}

	/**
	 * False when getNodes returns null or any count other than one.
	 */
	public final boolean hasSingleItem() {
		return getNodes() != null && getNodes().size() == 1;
	}

	public Node getSelectedNode() {
		return getNodes().get(0);
	}

	/**
	 * A single node with id 0 counts as new: addDefaultButtons gives it Cancel and Create.
	 */
	public final boolean isRootNode() {
		return hasSingleItem() && getNodes().get(0).id == 0;
	}

	public void onCreated() {
	}

	public boolean showsButtonBar() {
		return true;
	}

	public boolean isCreateMode() {
		return false;
	}

	public boolean isClosable() {
		return true;
	}

	@Override
	public final void draw(Canvas canvas) {
		if (Widget.debugEnabled) {
			canvas.setColor(backgroundColor);
			canvas.drawRect(bounds);
		}
		super.draw(canvas);
	}

	public Container2 createContentPanel() {
		Container2 panel = new Container2();
		panel.addImagePair(new Insets2(0), new Insets2(0, 2, 0, 2));
		return panel;
	}

	public void onInit() {
	}

	public abstract void setNodes(List<Node> nodes);

	public abstract List<Node> getNodes();

	public abstract void buildForm();

	public abstract void addButtons(SegmentedButtonBar buttonBar);

	public abstract boolean validate();

	public abstract void applyChanges();

	/**
	 * Create mode and other modes set different ipadX and fill values; only the non-create branch
	 * resets anchor.
	 */
	private void styleRow(GridBagProps props) {
		if (isCreateMode()) {
			props.ipadX = 3;
			props.fill = 3;
			return;
		} else {
			props.ipadX = 2;
			props.fill = 2;
			props.anchor = 0;
			return;
		}
	}

	protected void resetLayout() {
		addImage(new Insets2(0));
	}

	public void onRebuild() {
	}

	/**
	 * Each call disposes of the old children, so widgets kept by a subclass must be recreated in
	 * buildForm or addButtons.
	 */
	public void rebuild() {
		disposeChildren();
		resetLayout();

		buttonBar = null;
		onRebuild();

		// contentPanel must exist before buildForm, because subclasses add their fields to it.
		contentPanel = createContentPanel();
		if (usesForm()) {
			panel = new Scroller();
			panel.applyEnabled(false);
			panel.setOpacity(0.7F);
			panel.add(contentPanel);
			GridBagProps props = addWithResult(panel);
			props.newRow = true;
			styleRow(props);
		} else {
			GridBagProps props = addWithResult(contentPanel);
			props.newRow = true;
			styleRow(props);
		}
		// buildForm runs before the bar exists; onBuild is the first hook that can see the new
		// bar.
		buildForm();
		if (showsButtonBar()) {
			buttonBar = new SegmentedButtonBar();
		}
		onBuild();
		if (showsButtonBar()) {
			if (showsButtonBar()) {
				addDefaultButtons();
				populateButtons(buttonBar);
			}
			// An empty Container2 takes the button row when no button was added.
			if (buttonBar.getChildren().size() > 0) {
				GridBagProps props = addWithResult(buttonBar);
				props.ipadX = 1;
				props.newRow = true;
				props.fill = 1;
			} else {
				GridBagProps props = addWithResult(new Container2());
				props.ipadX = 1;
				props.newRow = true;
				props.fill = 1;
			}
		}
		if (editing) {
			onInit();
		}
		invalidate();
	}

	protected void populateButtons(SegmentedButtonBar buttonBar) {
		addButtons(buttonBar);
	}

	/**
	 * Checks in order and adds at most one set of buttons. A new root node gets Cancel and Create.
	 * A single read-only, closable node that is not a DevicesGroup gets Close. A single node being
	 * edited gets Cancel and Apply. Any other case gets no buttons.
	 */
	public void addDefaultButtons() {
		if (isRootNode()) {
			Button2 cancelBtn = new Button2("Cancel", new CancelCreateListener(this));
			cancelBtn.setWidth(80);
			buttonBar.add(cancelBtn);
			Button2 createBtn = new Button2("Create", new CreateListener(this));
			createBtn.setWidth(80);
			createBtn.setStyle(1);
			buttonBar.add(createBtn);
		} else
		if (hasSingleItem() && !editing && isClosable() && !(getNodes().get(0) instanceof DevicesGroup)) {
			Button2 closeBtn = new Button2("Close", new CloseListener3(this));
			closeBtn.setWidth(80);
			buttonBar.add(closeBtn);
		} else
		if (hasSingleItem() && editing) {
			Button2 cancelBtn = new Button2("Cancel", new CancelEditListener(this));
			cancelBtn.setWidth(80);
			buttonBar.add(cancelBtn);
			Button2 applyBtn = new Button2("Apply", new ApplyListener3(this));
			applyBtn.setWidth(80);
			applyBtn.setStyle(1);
			buttonBar.add(applyBtn);
		}
	}

	public void deleteSelected() {
		// The pending task is removed first, whatever the checks below decide.
		if (pendingTask != null) {
			MainController.getInstance().removeTask(pendingTask);
		}
		if (!getNodes().get(0).hasPermission(3, context)) {
			Dialog.showMessageWithCallback("Insufficient privileges to perform this operation", "Error", this, null);
		} else {
			Node node = getSelectedNode();
			// null means the node may be removed; any other value is a message that is shown
			// instead.
			String error = node.canRemoveNow(context);
			if (error != null) {
				Dialog.showMessageWithCallback(error, "Error", this, null);
			} else {
				MainController.getInstance().confirmRemove(node.getAsList(), this);
			}
		}
	}

	/**
	 * Requires permission level 2 on the first node.
	 */
	public final void beginEditing() {
		if (!getNodes().get(0).hasPermission(2, context)) {
			Dialog.showMessageWithCallback("Insufficient privileges to perform this operation", "Error", this, null);
			return;
		}
		editing = true;
		Node tempNode = getNodes().get(0);

		// A saved node is replaced by a clone, and originalNode keeps the stored node for
		// revertEdit. An unsaved node is edited in place.
		if (tempNode.isSaved()) {
			originalNode = tempNode;
			tempNode = tempNode.Clone(false);
			tempNode.initializeExternalReferences(context);
		}
		editing = true;
		setNodes(tempNode.getAsList());
		rebuild();
	}

	public final void cancelEdit() {
		// editing is not reset here; the dialog closes, or the main controller discards the nodes.
		if (dialog) {
			((Dialog)parent).close();
		} else {
			MainController.getInstance().discardNodes(getNodes());
		}
	}

	public final void revertEdit() {
		// editing is cleared before rebuild so the fields come back disabled. Without an
		// originalNode, the current node stays.
		editing = false;
		if (originalNode != null) {
			setNodes(originalNode.getAsList());
		}
		rebuild();
	}

	public void onIndexChanged(int index) {
	}

	protected void saveNode(Node node) {
		context.insertNode(node, nodeType);
	}

	public final void saveChanges() {
		// On a failed validation the node is not saved and the panel stays in editing mode.
		if (!isValid()) {
			return;
		}
		commitChanges();

		Node node = getSelectedNode();
		node.setParent(parentNode);

		editing = false;
		saveNode(node);
		// Passes a NodeSavedListener, together with the node's parent id and class, to the current
		// view holder.
		FileUploadController controller = MainController.getInstance().getCurrentViewHolder();
		controller.pendingAddListener = new NodeSavedListener(this);
		controller.pendingParentId = node.parentId;
		controller.pendingNodeClass = node.getClass();
	}

	protected void commitChanges() {
		applyChanges();
	}

	protected boolean isValid() {
		return validate();
	}

	/**
	 * Returns false and changes nothing when the edit is invalid. Otherwise it commits the edit,
	 * saves the node through the context, reports the node's id to onIndexChanged, and then either
	 * fires a change on the dialog and closes it or rebuilds the panel read-only.
	 */
	public boolean applyEdit() {
		if (isValid()) {
			commitChanges();
			Node node = getSelectedNode();
			context.saveNode(node);
			editing = false;
			onIndexChanged(node.id);
			if (dialog) {
				parent.fireChange(new ActionEvent2(parent));
				((Dialog)parent).close();
			} else {
				rebuild();
			}
			return true;
		} else {
			return false;
		}
	}

	// Builds the message from the label placed just before the widget
	private static String decorateLabel(Component widget, String s, boolean flag) {
		if (s == null) {
			return null;
		}
		// The field's label must be its previous sibling and a TextBlock, as createFieldWidth lays
		// them out; otherwise the cast fails.
		int index = widget.getParent().getChildren().indexOf(widget) - 1;
		TextBlock tb = (TextBlock)widget.getParent().getChildren().get(index);
		// When flag is true the message leads, so "Please, enter " with the label "Email" gives
		// "Please, enter Email". Otherwise the label leads, as in "Port should be a valid number".
		if (flag) {
			return (new StringBuilder()).append(s).append(tb.getText()).toString();
		} else {
			return (new StringBuilder()).append(tb.getText()).append(" ").append(s).toString();
		}
	}

	protected final TextField createField(String label, Object initialValue) {
		return createFieldWidth(label, initialValue, 200);
	}

	protected final TextField createFieldWidth(String label, Object initialValue, int width) {
		TextField v = new TextField(initialValue == null ? "" : initialValue.toString());
		v.setWidth(width);
		GridBagProps labelProps = contentPanel.addLabel(label);
		labelProps.newRow = true;
		labelProps.anchor = 1;
		contentPanel.addWithResult(v).anchor = 2;
		// Fields are enabled only while editing.
		v.setDisabled(!editing);
		return v;
	}

	protected final boolean validateChoice(ComboBox field) {
		// validationError is cleared first so that a message from an earlier field does not carry
		// over.
		validationError = null;
		if (field.getSelectedValue() == null) {
			validationError = "Please, select ";
		}
		validationError = decorateLabel(field, validationError, true);
		return validationError == null;
	}

	protected final boolean validateRequired(TextField field) {
		validationError = null;
		if (field.isEmpty()) {
			validationError = "Please, enter ";
		}
		validationError = decorateLabel(field, validationError, true);
		return validationError == null;
	}

	protected final boolean validateEmail(TextField field) {
		validationError = null;
		// The only format check is whether the text contains '@'.
		if (!validateRequired(field)) {
			return false;
		}
		if (field.getText().indexOf('@') == -1) {
			validationError = "Invalid ";
		}
		validationError = decorateLabel(field, validationError, true);
		return validationError == null;
	}

	protected final boolean validateOptionalEmail(TextField field) {
		validationError = null;
		if (field.isEmpty()) {
			return true;
		}
		if (field.getText().indexOf('@') == -1) {
			validationError = "Invalid ";
		}
		validationError = decorateLabel(field, validationError, true);
		return validationError == null;
	}

	public final boolean validateIp(TextField field, boolean optional) {
		String v;
		validationError = null;
		v = field.getText();
		// Blank or whitespace-only text passes with no error.
		if (v.trim().length() == 0) return true;
		if (!validateRequired(field)) return false;
		if (DeviceConfigHelper.validateIpAddress(v) != null) validationError = "should be a valid IP";
		validationError = decorateLabel(field, validationError, false);

		return validationError == null;
	}

	protected final boolean validateInt(TextField field, Integer lowerBound, Integer upperBound) {
		validationError = null;
		// Checks run in this order: present, integer, not negative, then bounds. For example, with
		// bounds 1 and 100, "0" fails the lower bound, "150" fails the upper bound, and a null
		// bound is skipped.
		if (!validateRequired(field)) {
			return false;
		}
		if (!field.isInteger()) {
			validationError = "should be a valid number";
		}
		if (validationError == null) {
			int value = field.getIntValue();
			if (value < 0) {
				validationError = " cannot be negative";
			} else if (lowerBound != null && value < lowerBound) {
				validationError = (new StringBuilder()).append(" should not be less than ").append(lowerBound).toString();
			} else if (upperBound != null && value > upperBound) {
				validationError = (new StringBuilder()).append(" should not be greater than ").append(upperBound).toString();
			}
		}
		validationError = decorateLabel(field, validationError, false);
		return validationError == null;
	}

	/**
	 * The Integer bounds are compared as floats; for example, 2.5 fails an upper bound of 2.
	 */
	protected final boolean validateFloat(TextField field, Integer lowerBound, Integer upperBound) {
		validationError = null;
		if (!validateRequired(field)) {
			return false;
		}
		if (!field.isFloat()) {
			validationError = "should be a valid number";
		}
		if (validationError == null) {
			float value = field.getFloatValue();
			if (value < 0.0F) {
				validationError = " cannot be negative";
			} else if (lowerBound != null && value < (float)lowerBound.intValue()) {
				validationError = (new StringBuilder()).append(" should not be less than ").append(lowerBound).toString();
			} else if (upperBound != null && value > (float)upperBound.intValue()) {
				validationError = (new StringBuilder()).append(" should not be greater than ").append(upperBound).toString();
			}
		}
		validationError = decorateLabel(field, validationError, false);
		return validationError == null;
	}

	public void onBuild() {
	}

	public final void setNodeType(int type) {
		nodeType = type;
	}

	public final boolean isEditing() {
		return editing;
	}

	public final void setEditing(boolean enabled) {
		editing = enabled;
	}

	public final void setDialog(boolean enabled) {
		dialog = enabled;
	}

	public void onReset() {
	}

	public String getTitle() {
		return null;
	}

	/**
	 * When true, parent is a Dialog that cancelEdit, applyEdit and NodeSavedListener close.
	 */
	protected boolean dialog;
	public Node parentNode;
	/**
	 * Controls whether fields are enabled, which default buttons appear and whether onInit runs.
	 */
	protected boolean editing;
	protected String validationError;
	/**
	 * The stored node that revertEdit restores while its clone is being edited.
	 */
	private Node originalNode;
	protected int nodeType;
	protected AbstractServerModel context;
	protected Container2 contentPanel;
	private Scroller panel;
	/**
	 * Stays null when showsButtonBar returns false.
	 */
	protected SegmentedButtonBar buttonBar;
	/**
	 * Written by NodeSavedListener after an insert made through saveChanges.
	 */
	int savedNodeId;
	protected Widget pendingTask;

	static {
		backgroundColor = GLColor.OFF_WHITE;
	}
}

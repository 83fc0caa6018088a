/*
 * Edits a field set, which has a name and a list of rows, each a FieldRow. buildForm turns the
 * stored fields into rows, adding a blank row when an empty set is edited, and rebuildForm lays
 * out the grid from fieldRows. AddFieldListener and RemoveFieldListener change fieldRows and then
 * call rebuildForm again. validate checks the name and the rows, and applyChanges replaces the
 * stored fields with fields built from the rows, resolving a tagged-field id for each metric and
 * interface pair.
 */
package unnamed;

import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.ac.statstracker.FieldSet.FieldSetField;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

public class FieldSetEditor extends TaskEditorBase {
	private FieldSet fieldSet;
	private TextField nameField;
	private final static String HEADER_FIELD = "Field";
	private final static String HEADER_INTERFACE = "Interface";
	private final static String HEADER_COLOR = "Color";
	private final static String HEADER_LABEL = "Custom Name";
	/**
	 * Package-visible so RemoveFieldListener can remove from it; the list order is both display
	 * order and save order.
	 */
	List<FieldRow> fieldRows;

	@Override
	public final void setNodes(List<Node> fs) {
		fieldSet = (FieldSet)fs.get(0);
	}

	@Override
	public final List<Node> getNodes() {
		return fieldSet.getAsList();
	}

	@Override
	public final void buildForm() {
		fieldRows = new ArrayList<FieldRow>();
		for (FieldSetField r: fieldSet.fields) {
			// FieldRow disables its widgets when the flag is true, hence the negation of
			// isEditing().
			FieldRow fieldRow = new FieldRow(r, !isEditing());
			fieldRows.add(fieldRow);
		}
		if (fieldSet.fields.size() == 0 && isEditing()) {
			addEmptyRow();
		}
		rebuildForm();
	}
	
	final void rebuildForm() {
		// The whole grid is rebuilt, and nameField is replaced by a new field showing
		// fieldSet.name, so any unsaved name text is lost unless the caller saves it first, as
		// addEmptyRow does.
		contentPanel.disposeChildren();
		{
			GridBagProps hx;
			Container2 tp = new Container2(); {
				tp.addImagePair(new Insets2(10), new Insets2(5));
				tp.addWithResult(new TextBlock("Name:"));
				{
					this.nameField = new TextField();
					this.nameField.setText(fieldSet.name);
					this.nameField.setDisabled(!this.isEditing());
					this.nameField.setWidth(250);
					(hx = tp.addWithResult(this.nameField)).ipadX = 1;
					hx.anchor = 2;
				}
				(hx = contentPanel.addWithResult(tp)).newRow = true;
				// A span of 5 covers the grid's five columns: field, interface, color, custom name
				// and the remove button.
				hx.spanX = 5;
				hx.ipadX = 1;
			}
			(hx = contentPanel.addWithResult(new DividerLine())).newRow = true;
			hx.spanX = 5;
			hx.fill = 1;
			(hx = contentPanel.addWithResult(new TextBlock(HEADER_FIELD))).newRow = true;
			contentPanel.addWithResult(new TextBlock(HEADER_INTERFACE));
			contentPanel.addWithResult(new TextBlock(HEADER_COLOR));
			contentPanel.addWithResult(new TextBlock(HEADER_LABEL));
			// Empty header above the remove-button column.
			contentPanel.addWithResult(new TextBlock(""));

			for (FieldRow r: fieldRows) {
				(hx = contentPanel.addWithResult(r.fieldSelect)).newRow = true;
				contentPanel.addWithResult(r.interfaceSelect);
				contentPanel.addWithResult(r.colorSelect);
				contentPanel.addWithResult(r.customNameField);

				if (this.isEditing()) {
					(hx = contentPanel.addWithResult(new Button2("Remove", new RemoveFieldListener(this, r)))).anchor = 2;
				} else {
					(hx = contentPanel.addWithResult(new Container2())).anchor = 2;
				}
			}
			if (this.isEditing()) {
				(hx = contentPanel.addWithResult(new Button2("Add field", new AddFieldListener(this)))).insetTop = 15;
				hx.newRow = true;
				hx.spanX = 4;
			}
		}
		// Skipped when no parent is set.
		if (parent != null) {
			parent.invalidate();
		}
	}
	
	@Override
	public final void addButtons(SegmentedButtonBar buttonBar) {
	}

	@Override
	public final void applyChanges() {
		fieldSet.name = nameField.getText();
		// Fields are rebuilt from the rows, so removed rows disappear and saved order follows
		// fieldRows.
		fieldSet.fields.clear();
		for (FieldRow row: fieldRows) {
			FieldSetField f = new FieldSetField();
			f.color = (Integer) row.colorSelect.getSelectedValue();
			// Expects validate to have passed, because the selected field value is dereferenced
			// here.
			f.fieldKind = ((MetaField)row.fieldSelect.getSelectedValue()).kind;
			f.iface = (String)row.interfaceSelect.getSelectedValue();
			// Metrics without an interface store an empty string rather than null, and that same
			// pair is used to look up or create the tagged field.
			if (f.iface == null) {
				f.iface = "";
			}
			f.fieldId = context.getOrCreateTaggedField(f.fieldKind, f.iface).id;
			// An empty custom name is stored as null.
			f.customName = row.customNameField.isEmpty() ? null : row.customNameField.getText();
			fieldSet.addField(f);
		}
	}
	
	final void addEmptyRow() {
		// nameField is null before the first rebuildForm; otherwise its current text is copied
		// into the model because rebuildForm recreates the field.
		if (nameField != null) {
			fieldSet.name = nameField.getText();
		}
		// Passing false means a new row is always editable.
		FieldRow fieldRow = new FieldRow(new FieldSetField(), false);
		fieldRows.add(fieldRow);
		rebuildForm();
	}

	@Override
	public final boolean validate() {
		String err = null;
		// Because a missing name leaves err set, the row loop stops after the first row. The
		// dialog then shows that row's error if it has one, otherwise the name error, and an empty
		// row list replaces both.
		if (this.nameField.isEmpty()) {
			err = "Please enter name for the new chart set";
		}
		if (fieldRows.size() == 0) {
			err = "Please add at least one field";
		} else {
			int rowCounter = 1;
			for (FieldRow row: fieldRows) {
				if (!row.fieldSelect.hasSelection()) {
					err = "Please select field";
				} else if (!row.colorSelect.hasSelection()) {
					err = "Please select field color";
				} else if (!row.interfaceSelect.hasSelection()) {
					MetaField metaField = (MetaField)row.fieldSelect.getSelectedValue();
					if (metaField.hasNetworkInterfaces()) {
						err = "Please select field interface at row #" + rowCounter;
					}
				}
				if (err != null) {
					break;
				}
				rowCounter++;
			}
		}
		if (err != null) {
			Dialog.showMessageWithCallback(err, "Error", this, null);
			return false;
		}
		return true;
	}

	@Override
	public final void onInit() {
		// Relies on rebuildForm having already created nameField.
		this.nameField.select();
	}
}

/*
 * Cell showing a property's value, or a varies marker when the property's state is 2, with an Edit
 * button added before the label when the property is editable.
 */
package unnamed;

public final class ValueCellPanel
extends Container2 {
	Button2 editButton;
	private TextBlock label;

	public ValueCellPanel(final AgrProperty prop) {
		this.setLayout(new Border2(0, 5));
		String labelText;
		{
			StringBuilder sb = new StringBuilder();
			if (prop.getState() == 2) {
				sb.append("<< varies >>");
			} else {
				sb.append(prop.getValue2());
			}
			labelText = sb.toString();
		}
		// Example: a 25-character value keeps its first 20 characters and gains "...", 23
		// characters in all.
		if (labelText.length() > 20) {
			labelText = labelText.substring(0, 20) + "...";
		}
		if (prop.isEditable2()) {
			editButton = new Button2("Edit");
			this.add(editButton);
		}
		label = new TextBlock(labelText);
		this.add(label);
	}
}

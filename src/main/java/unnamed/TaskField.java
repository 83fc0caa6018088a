/*
 * Pairs one template field with its single input control in a task row.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TemplateField;

final class TaskField {
	TextField nameInput;
	ComboBox valueChooser;
	TemplateField templateField;
}

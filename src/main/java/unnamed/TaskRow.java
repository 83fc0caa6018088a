/*
 * Holds the widgets and task for one editor task row; divider is null for a first row, and
 * removeButton is null outside editing.
 */
package unnamed;

import com.alvavia.ac.model.nodes.TriggeredTask;

import java.util.ArrayList;
import java.util.List;

final class TaskRow {
	public ComboBox taskChooser;
	public Container2 fieldsPanel;
	public List<TaskField> fields = new ArrayList<TaskField>();
	public Button2 removeButton;
	public DividerLine divider;
	public TriggeredTask task;
}

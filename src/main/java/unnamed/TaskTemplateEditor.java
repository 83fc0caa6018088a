/*
 * A list page of task templates: its rows are the TaskBase nodes under the session's task
 * templates group, shown with name and type columns. Add opens the task type dialog through
 * TaskAddHandler.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class TaskTemplateEditor extends BaseNodeListPage {
	private ControlPanel2 controlPanel;

	public TaskTemplateEditor() {
		initialize();
	}

	public TaskTemplateEditor(final ControlPanel2 controlPanel) {
		this.controlPanel = controlPanel;
		initialize();
	}

	@Override
	protected final Widget getFilterNode() {
		return null;
	}

	@Override
	protected final void addColumns() {
		// Only the template name column is sortable.
		tree.addColumn(new TableColumn("nodeName", "Template Name", 250))
		.sortable = true;
		tree.addColumn(new TableColumn("shortName", "Task Type", 160));
	}

	@Override
	protected final List<Node> getNodes() {
		return this.session.getTaskTemplatesGroup().collectNodesByClassToNodeList(TaskBase.class);
	}

	@Override
	protected final void addActions() {
		addViewAction(true, true);
		addEditAction(true, true);
		// Add opens a type dialog where the task class is picked before the template is created.
		this.addAction("Add", new TaskAddHandler(this), true, true, true);
		addRemoveAction(true, true);
	}

	@Override
	protected final Node getRootNode() {
		return this.session.getTaskTemplatesGroup();
	}

	@Override
	protected final Size getDialogSize() {
		return new Size(780, 400);
	}

}

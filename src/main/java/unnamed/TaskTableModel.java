/*
 * Adapts a task's item list to a table model. Until a column is sorted, rows are read live from
 * the task. Sorting stores a sorted copy that is then used for size, lookup and positions, so
 * later changes to the task's list are not seen until setTask clears the copy. Cell labels,
 * tooltips and values come from each TaskItem.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TaskTableModel implements ItemModel {
	private TaskBase task;
	/**
	 * Sorted snapshot of the task's items; null means rows are read directly from the task.
	 */
	private List items;

	public TaskTableModel(TaskBase taskBase, AbstractServerModel model) {
		this.task = taskBase;
	}

	@Override
	public final int size3() {
		if(this.items != null) return this.items.size();
		List taskItems;
		// A task with a null item list counts as empty.
		return (taskItems = this.task.getItems()) != null?taskItems.size():0;
	}

	public final void setTask(TaskBase p) {
		this.task = p;
		this.items = null;
	}

	@Override
	public final Object getItem(int index) {
		return this.items != null?this.items.get(index):this.task.getItems().get(index);
	}

	@Override
	public final boolean isVisible(Object node) {
		return true;
	}

	@Override
	public final boolean isLeaf(Object node) {
		return false;
	}

	@Override
	public final int indexOf2(Object node) {
		return 0;
	}

	@Override
	public final Object insertItem(Object p, int index) {
		return null;
	}

	@Override
	public final Object getParent2(Object node) {
		return null;
	}

	@Override
	public final int getChildCount(Object node) {
		// Returns the node's position in the sorted copy or the task's list, or -1 when it is
		// absent.
		return this.items != null?this.items.indexOf(node):this.task.getItems().indexOf(node);
	}

	@Override
	public final int getIndex(Object p) {
		return 0;
	}

	@Override
	public final String getLabel(Object node, String field) {
		return ((TaskItem)node).getPropertyIcon(field);
	}

	@Override
	public final String getTooltip(Object node, String property) {
		return ((TaskItem)node).getPropertyAsText(property);
	}

	@Override
	public final Object getValue(Object node, String field) {
		return ((TaskItem)node).getProperty(field);
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void onEvent(TableColumn column) {
		// The comparator is taken from the first item; when that item cannot sort the field, the
		// current order stays.
		if(this.task.getItems() != null && this.task.getItems().size() != 0) {
			TaskItem item = (TaskItem)this.task.getItems().get(0);
			Comparator c;
			if((c = item.createComparator(column.field)) != null) {
				// Sorting works on a copy, so the task's own list keeps its order.
				this.items = new ArrayList(this.task.getItems());
				Collections.sort(this.items, c);
				if(!column.ascending) Collections.reverse(this.items);
			}
		}
	}
}

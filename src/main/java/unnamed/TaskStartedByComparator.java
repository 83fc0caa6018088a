/*
 * Orders TaskBase objects by startedByUser, handing the string comparison to
 * Node.nullSafeCompareStringsNoCase. The constructor argument is ignored, and non-TaskBase
 * arguments throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

public final class TaskStartedByComparator implements Comparator {

	public TaskStartedByComparator(TaskBase taskBase) {
	}

	public final int compare(Object obj1, Object obj2) {
        TaskBase taskBase = (TaskBase) obj1;
        TaskBase taskBase1 = (TaskBase) obj2;
        return Node.nullSafeCompareStringsNoCase(taskBase.startedByUser, taskBase1.startedByUser);
    }

}

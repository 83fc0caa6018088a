/*
 * Orders TaskBase objects by ascending status, compared as Integer values. The constructor
 * argument is ignored, and non-TaskBase arguments throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.Comparator;

public final class StatusComparator2 implements Comparator {

	public StatusComparator2(TaskBase taskBase) {
	}

	public final int compare(Object obj1, Object obj2) {
        TaskBase taskBase = (TaskBase) obj1;
        TaskBase taskBase1 = (TaskBase) obj2;
        return Integer.valueOf(taskBase.status).compareTo(Integer.valueOf(taskBase1.status));
    }

}

/*
 * Orders TaskBase objects by ascending startTime, compared as Integer values. The constructor
 * argument is ignored, and non-TaskBase arguments throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.Comparator;

public final class StartTimeComparator implements Comparator {

    public StartTimeComparator(TaskBase taskBase) {
    }

    public final int compare(Object obj, Object obj1) {
        TaskBase taskBase = (TaskBase) obj;
        TaskBase taskBase1 = (TaskBase) obj1;
        return Integer.valueOf(taskBase.startTime).compareTo(Integer.valueOf(taskBase1.startTime));
    }

}

/*
 * Orders TaskBase objects by ascending getDuration(), compared as Integer values. The constructor
 * argument is ignored, and arguments of any other type throw ClassCastException.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.Comparator;

public final class DurationComparator implements Comparator {

    public DurationComparator(TaskBase taskBase) {
    }

    public final int compare(Object obj, Object obj1) {
        TaskBase taskBase = (TaskBase) obj;
        TaskBase taskBase1 = (TaskBase) obj1;
        return Integer.valueOf(taskBase.getDuration()).compareTo(Integer.valueOf(taskBase1.getDuration()));
    }

}

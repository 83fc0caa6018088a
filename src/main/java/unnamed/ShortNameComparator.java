package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

/**
 * Orders tasks by short name, ignoring case; the constructor argument is not kept.
 */
public final class ShortNameComparator implements Comparator {

	public ShortNameComparator(TaskBase taskBase) {
	}

	public final int compare(Object obj1, Object obj2) {
		TaskBase a = (TaskBase) obj1;
		TaskBase b = (TaskBase) obj2;
		return Node.nullSafeCompareStringsNoCase(a.getShortName(), b.getShortName());
	}
}

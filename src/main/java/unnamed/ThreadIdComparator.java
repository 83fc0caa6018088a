/*
 * Orders Thread objects by ascending id for ProcessInspector's reports.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders threads by their id.
 */
final class ThreadIdComparator implements Comparator {

    // -- Exported constructors -----------------------------------------------

    ThreadIdComparator(ProcessInspector inspector) {
    }

    // -- Public methods ------------------------------------------------------

    @Override
    public final int compare(Object o1, Object o2) {

        Thread t1 = (Thread) o1;
        Thread t2 = (Thread) o2;

        // Comparing boxed Long values gives the sign without subtracting ids, so large ids cannot
        // overflow the result.
        return Long.valueOf(t1.getId()).compareTo(Long.valueOf(t2.getId()));
    }

}

/*
 * A PropertyChangeListener that can also drive a cleanup run on a given DbCleaner.
 */
package unnamed;

import java.beans.PropertyChangeListener;

public interface DbCleanerListener extends PropertyChangeListener {

    void runCleanup(DbCleaner dbCleaner);

}

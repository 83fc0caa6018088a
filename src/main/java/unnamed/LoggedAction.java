/*
 * Describes one user action with its parameters and logs it at debug level whenever markStarted or
 * markEnded is called.
 */
package unnamed;

import org.apache.commons.logging.Log;

/**
 * User actions log.
 */
public final class LoggedAction {

    private String user;
    private String actionName;
    private boolean started;
    {
        started = true;
    }

    private String[] params;

    public LoggedAction(String actionName, String user, String... params) {
        this.user = user;
        this.actionName = actionName;
        this.params = params;
    }

    public static void markStarted(Log logger, LoggedAction l) {
        l.started = true;

        logger.debug(l.toString());
    }

    public static void markEnded(Log logger, LoggedAction l) {
        l.started = false;
        // The ended line therefore omits the parameters.
        l.params = null; // will not be needed anymore.

        logger.debug(l.toString());
    }

    /**
     * Structure is: [Action: '&lt;name&gt;' - started|ended] [&lt;key&gt;: &lt;value&gt;]... [User: &lt;user&gt;] [Thread: &lt;id&gt;]
     */
    public final String toString() {
        String ret = "";
        ret += "[Action: '" + actionName + "'";
        if (started) {
            ret += " - started";
        } else {
            ret += " - ended";
        }
        ret += "]";
        if (params != null) {
            // Params are read as key/value pairs: ("id", "7", "mode") gives " [id: 7] [mode:
            // null]", with an odd trailing key showing null.
            for (int i = 0, max = params.length; i < max; i += 2) {
                ret += " [" + params[i] + ": " + ((i+1 < max) ? params[i + 1] : null) + "]";
            }
        }
        if (user != null) {
            ret += " [User: " + user + "]";
        }
        // The id is that of the thread calling toString, which is the one doing the logging.
        ret += " [Thread: " + Thread.currentThread().getId() + "]";
        return ret;
    }
}

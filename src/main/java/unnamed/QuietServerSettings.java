/*
 * Server settings that discard debug messages. For errors, the message text is ignored and only
 * the exception's stack trace goes to standard error.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;

public final class QuietServerSettings extends ServerSettings {
    @Override
    public final void dbg(String message) {
    }

    @Override
    public final void error(String message, Throwable exception) {
        exception.printStackTrace();
    }
}

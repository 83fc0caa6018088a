/*
 * Shared log instances, each tagged with its own prefix.
 */
package unnamed;

import org.apache.commons.logging.Log;

public final class Loggers {
    public static final Log libraryLog = new ConfigurableLog("libraryLog", "[LIB]");
    public static final Log httpdLog = new ConfigurableLog("httpd", "[HTTPD]");
}

/*
 * Commons-logging Log that formats each enabled entry and sends it to the console, to the shared
 * LogFileManager, or to both. The constructor looks up this logger's FormatOptions by name in the
 * manager, or asks it for defaults, registers itself so refreshLoggers can reapply settings later,
 * and calls applyConfig, which sets the per-level flags, line prefixes and output targets. Each
 * level method checks its flag, prepends its prefix and hands the text to writeEntry, which adds
 * an optional timestamp and stack trace before writing.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;

/**
 * Implementation of the apache commons logging Log interface that writes to the console
 * and/or to the log files managed by LogFileManager.
 */
public final class ConfigurableLog implements Log {

    // -- data fields ---------------------------------------------------------

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Level switches set only by applyConfig; a level is on when it is at or above the configured
     * threshold, so a lower level is never on while a higher one is off.
     */
    private boolean traceEnabled;
    private boolean debugEnabled;
    private boolean infoEnabled;
    private boolean warnEnabled;
    private boolean errorEnabled;
    private boolean fatalEnabled;
    /**
     * Per-level text put before each message; empty unless applyConfig appends the logger prefix,
     * the level tag or both.
     */
    private String tracePrefix;
    private String debugPrefix;
    private String infoPrefix;
    private String warnPrefix;
    private String errorPrefix;
    private String fatalPrefix;
    private LogFileManager manager;
    /**
     * Stamp format and output targets copied from the last FormatOptions applied.
     */
    private SimpleDateFormat dateFormat;
    private boolean logToConsole;
    private boolean logToFile;
    private boolean showDate;
    /**
     * Public because LogFileManager.refreshLoggers reads it to find this logger's entry in
     * loggerConfigs.
     */
    public String name;
    /**
     * Prefix given at construction; replaced when a configuration carries a non-null path, and the
     * replacement then stays for later configurations whose path is null.
     */
    private String prefix;

    // -- Exported constructors -----------------------------------------------

    public ConfigurableLog(String loggerName, String prefix) {
        // Binds to the process-wide manager returned by getInstance.
        this(loggerName, prefix, LogFileManager.getInstance());
    }

    public ConfigurableLog(String loggerName, String prefix, LogFileManager mgr) {
        this.name = loggerName;
        this.prefix = prefix;
        this.manager = mgr;
        // A logger with no named entry still gets a config seeded from the manager's current
        // defaults; that config is not stored in loggerConfigs.
        FormatOptions cfg = mgr.loggerConfigs.get(loggerName);
        if (cfg == null) {
            cfg = mgr.newLoggerConfig(loggerName);
        }
        // Registration lets a later loadConfig or reloadIfModified push new settings into this
        // instance through refreshLoggers.
        mgr.configurableLoggers.add(this);
        applyConfig(cfg);
    }

    // -- Public methods ------------------------------------------------------

    public final void applyConfig(FormatOptions c) {

        // Prefixes are reset first because the blocks below append to them; without this, each
        // reload would stack another copy of the prefixes.
        this.tracePrefix = "";
        this.debugPrefix = "";
        this.infoPrefix = "";
        this.warnPrefix = "";
        this.errorPrefix = "";
        this.fatalPrefix = "";
        this.dateFormat = c.dateFormat;
        this.logToConsole = c.visible;
        this.logToFile = c.enabled;
        this.showDate = c.hidden;

        // unknown thresholds keep the current levels
        switch (c.width) {
            // Thresholds 1 to 6 come from the names trace to fatal in
            // LogFileManager.configureLogger; a threshold of 3, for instance, leaves trace and
            // debug off and the four higher levels on.
            case 1:/*trace*/
                this.traceEnabled = true;
                this.debugEnabled = true;
                this.infoEnabled = true;
                this.warnEnabled = true;
                this.errorEnabled = true;
                this.fatalEnabled = true;
                break;
            case 2:/*debug*/
                this.traceEnabled = false;
                this.debugEnabled = true;
                this.infoEnabled = true;
                this.warnEnabled = true;
                this.errorEnabled = true;
                this.fatalEnabled = true;
                break;
            case 3:/*info*/
                this.traceEnabled = false;
                this.debugEnabled = false;
                this.infoEnabled = true;
                this.warnEnabled = true;
                this.errorEnabled = true;
                this.fatalEnabled = true;
                break;
            case 4:/*warn*/
                this.traceEnabled = false;
                this.debugEnabled = false;
                this.infoEnabled = false;
                this.warnEnabled = true;
                this.errorEnabled = true;
                this.fatalEnabled = true;
                break;
            case 5:/*error*/
                this.traceEnabled = false;
                this.debugEnabled = false;
                this.infoEnabled = false;
                this.warnEnabled = false;
                this.errorEnabled = true;
                this.fatalEnabled = true;
                break;
            case 6:/*fatal*/
                this.traceEnabled = false;
                this.debugEnabled = false;
                this.infoEnabled = false;
                this.warnEnabled = false;
                this.errorEnabled = false;
                this.fatalEnabled = true;
                break;
            // For a newly constructed logger the current levels are the field defaults, so an
            // unknown threshold leaves every level off.
            default:
                break;
        }

        if (c.path != null) this.prefix = c.path;

        // The logger prefix comes before the level tag, so prefix "db" with both options on gives
        // "db WARN: ".
        if (c.readOnly) {
            tracePrefix += prefix + " ";
            debugPrefix += prefix + " ";
            infoPrefix += prefix + " ";
            warnPrefix += prefix + " ";
            errorPrefix += prefix + " ";
            fatalPrefix += prefix + " ";
        }
        if (c.required) {
            tracePrefix += "TRACE: ";
            debugPrefix += "DEBUG: ";
            infoPrefix += "INFO: ";
            warnPrefix += "WARN: ";
            errorPrefix += "ERROR: ";
            fatalPrefix += "FATAL: ";
        }
    }

    /**
     * Builds the whole entry once so the console and the file get identical text; entryTime is
     * read once so the timestamp and the manager's rotation check use the same instant.
     */
    private void writeEntry(String msg, Throwable cause) {
        long entryTime = System.currentTimeMillis();
        StringBuilder bb;
        if (showDate) {
            bb = new StringBuilder(dateFormat.format(new Date(entryTime)) + " ");
        } else bb = new StringBuilder();
        bb.append(msg);
        // A throwable adds its toString on the same line, then one line per stack frame in the
        // form "\tat Class.method(File.java:42)", or "Unknown source" when the frame has no file
        // name.
        if (cause != null) {
            bb.append(" ").append(cause);
            for (StackTraceElement element : cause.getStackTrace()) {
                bb.append(LINE_SEPARATOR)
                        .append(
                                "\tat " +
                                        element.getClassName() +
                                        "." +
                                        element.getMethodName()
                        )
                        .append("(");
                String fileName = element.getFileName();
                if (fileName != null) {
                    bb.append(fileName + ":" + element.getLineNumber());
                } else {
                    bb.append("Unknown source");
                }
                bb.append(")");
            }

        }
        // Every entry ends with the platform line separator, including after the last stack frame
        // line.
        bb.append(LINE_SEPARATOR);
        String outLine = bb.toString();
        // Entries that carry a throwable go to standard error, all others to standard output.
        if (logToConsole) {
            if (cause != null) {
                System.err.print(outLine);
            } else {
                System.out.print(outLine);
            }
        }
        if (logToFile) {
            // Bytes use the platform default charset; the manager may rotate the file before
            // writing, based on entryTime.
            manager.writeBytes(outLine.getBytes(), entryTime);
        }
    }

    /**
     * Receives the already concatenated prefix-plus-message strings built by the single-argument
     * level methods.
     */
    private void writeMessage(Object msg) {
        writeEntry((String) msg, null);
    }

    /**
     * Each level method tests its flag before concatenating, so disabled levels do no formatting;
     * a null msg is rendered as "null".
     */
    public final void debug(Object msg, Throwable cause) {
        if (debugEnabled) writeEntry(debugPrefix + msg, cause);
    }

    public final void debug(Object msg) {
        if (debugEnabled) writeMessage(debugPrefix + msg);
    }

    public final void error(Object msg, Throwable cause) {
        if (errorEnabled) writeEntry(errorPrefix + msg, cause);
    }

    public final void error(Object msg) {
        if (errorEnabled) writeMessage(errorPrefix + msg);
    }

    public final void fatal(Object msg, Throwable cause) {
        if (fatalEnabled) writeEntry(fatalPrefix + msg, cause);
    }

    public final void fatal(Object msg) {
        if (fatalEnabled) writeMessage(fatalPrefix + msg);
    }

    public final void info(Object msg, Throwable cause) {
        if (infoEnabled) writeEntry(infoPrefix + msg, cause);
    }

    public final void info(Object msg) {
        if (infoEnabled) writeMessage(infoPrefix + msg);
    }

    public final void trace(Object msg, Throwable cause) {
        if (traceEnabled) writeEntry(tracePrefix + msg, cause);
    }

    public final void trace(Object msg) {
        if (traceEnabled) writeMessage(tracePrefix + msg);
    }

    public final void warn(Object msg, Throwable cause) {
        if (warnEnabled) writeEntry(warnPrefix + msg, cause);
    }

    public final void warn(Object msg) {
        if (warnEnabled) writeMessage(warnPrefix + msg);
    }

    /**
     * These report the flags from the most recent applyConfig, so they change when the manager
     * reloads its configuration.
     */
    public final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public final boolean isErrorEnabled() {
        return errorEnabled;
    }

    public final boolean isFatalEnabled() {
        return fatalEnabled;
    }

    public final boolean isInfoEnabled() {
        return infoEnabled;
    }

    public final boolean isTraceEnabled() {
        return traceEnabled;
    }

    public final boolean isWarnEnabled() {
        return warnEnabled;
    }
}

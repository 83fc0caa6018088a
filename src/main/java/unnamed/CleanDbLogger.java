/*
 * Keeps one shared logger for database clean-up messages, configured from a properties file under
 * lib when that file exists and from built-in defaults otherwise. The static debug methods reach
 * it through openLogFile, so the first call builds the instance and its ConfigurableLog and later
 * calls reuse them. Because the file name ignores the date, every entry goes to the same file.
 */
package unnamed;

import java.io.File;
import java.util.Date;
import java.util.Properties;

public final class CleanDbLogger extends LogFileManager {
    private static CleanDbLogger instance2;
    ConfigurableLog logger;

    private CleanDbLogger() {
        String fileName = "ac_db_clean_logging.properties";
        File libDir = new File("lib");
        File f = new File(libDir, fileName);
        logToFile = true;
        // When the properties file exists, only loadConfig runs; the folder choice, refreshLoggers
        // and prefix below apply to the defaults path alone.
        if (f.exists()) {
            loadConfig(f);
        } else {
            Properties defProps = new Properties();
            defProps.put("numDaysToKeepLogs", "-1");
            defProps.put("rotateLogFiles", "never");
            defProps.put("fileNamePattern", "clean_db.log");
            defProps.put("logEntryDatePattern", "yyyy.MM.dd-HH:mm:ss.SSS");
            configureFromProperties(defProps);
            String logsFolder;
            if (SharedUtils.isWindows()) {
                logsFolder = "./logs";
            } else {
                logsFolder = "/var/log/aircontrol2";
            }
            // The folder depends on the platform, and refreshLoggers runs only after logsDir is
            // set.
            logsDir = new File(logsFolder);
            refreshLoggers();
            fileNamePrefix = "clean_db";
        }
        // Built last so that either configuration path is complete before messages are written
        // through it.
        logger = new ConfigurableLog("clean", "[CLN]", this);
    }

    public static CleanDbLogger openLogFile() {
        // The instance is created on the first call, and the same one is returned afterwards.
        if (instance2 == null) {
            instance2 = new CleanDbLogger();
        }
        return instance2;
    }

    @Override
    public final String fileNameFor(Date date) {
        // The date argument is unused, so the name is always fileNamePrefix followed by
        // fileNameSuffix.
        StringBuilder builder = new StringBuilder();
        builder.append(fileNamePrefix);
        builder.append(fileNameSuffix);
        return builder.toString();
    }

    public static void debug(String msg) {
        openLogFile().logger.debug(msg);
    }

    public static void debugWithError(String msg, Exception exception) {
        openLogFile().logger.debug(msg, exception);
    }

}

/*
 * Holds the process-wide logging setup: default format options, per-logger options parsed from a
 * properties file, and one log file that is rotated by time period. loadConfig reads the file,
 * stores the defaults in instance fields, builds a FormatOptions for each logger named under
 * "logger.<name>.", then pushes settings into every registered ConfigurableLog through
 * refreshLoggers. writeBytes appends entries to the open channel, calling rotateLogFile when no
 * file is open or the entry time has reached nextRotationTime; rotation closes the current file,
 * deletes expired files with matching names and opens the file for the current period.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Default project logging is logging to per day, server log files. Also contains data on when and where these
 * logs are being written.
 * <br>The interface to low level log file manipulation.
 * Serves as a manager of the daily log-file, contains data
 * on when to check for daily log rotation.
 * Also handles general configuration settings for all loggers.
 */
public class LogFileManager {

    /**
     * Shared instance returned by getInstance and used by the two-argument ConfigurableLog
     * constructor.
     */
    private static LogFileManager instance = new LogFileManager();

    /**
     * Interface to log command log entry writing.
     */
    public final void writeBytes(byte[] bytes, long logicalEntryTime) {
        try {
            // The first write opens a file because fileChannel starts null; later writes rotate
            // once the entry's time reaches the boundary computed by openLogFile.
            if (fileChannel == null || logicalEntryTime >= nextRotationTime) {
                rotateLogFile();
            }

            // A channel found closed is reopened for the current period without a cleanup pass.
            if (fileChannel.isOpen()) {
                fileChannel.write(ByteBuffer.wrap(bytes));
            } else {
                openLogFile();
                fileChannel.write(ByteBuffer.wrap(bytes));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.err.println("Failed writing to log: " + t + ", log-entry: " + new String(bytes));
        }
    }

    /**
     * Blank or whitespace-only values count as absent and yield the default.
     */
    private static String getStringProperty(Properties p, String key, String defaultValue) {
        String value = p.getProperty(key);
        if (value != null && value.trim().length() != 0) return value;
        return defaultValue;
    }

    /**
     * Only "yes", in any case, means true; any other non-blank value such as "true" means false,
     * and a blank or missing key keeps the default.
     */
    private static boolean getBooleanProperty(Properties p, String key, boolean defaultValue) {
        String value = p.getProperty(key);
        if (value != null && value.trim().length() != 0) {
            if (value.compareToIgnoreCase("yes") == 0) {
                return true;
            } else return false;
        }
        return defaultValue;
    }

    /**
     * loggerName is a key prefix: empty for the defaults and "logger.<name>." for a named logger.
     * Missing keys leave cfg's existing values, which newLoggerConfig seeded from the manager
     * defaults.
     */
    private void configureLogger(
            Properties properties,
            String loggerName,
            FormatOptions cfg) {
        String threshold = getStringProperty(properties, loggerName + "threshold", (String) null);
        if (threshold != null) {
            // Names map to 1 (trace) through 6 (fatal), the numbering ConfigurableLog.applyConfig
            // switches on; an unrecognised name leaves the threshold unchanged.
            if (threshold.equals("trace")) cfg.width = 1;
            else if (threshold.equals("debug")) cfg.width = 2;
            else if (threshold.equals("info")) cfg.width = 3;
            else if (threshold.equals("warn")) cfg.width = 4;
            else if (threshold.equals("error")) cfg.width = 5;
            else if (threshold.equals("fatal")) cfg.width = 6;
        }

        // Without a prefix key the label is used, so logger "db" gets prefix "db" and the defaults
        // get "default"; the value is trimmed.
        cfg.path = getStringProperty(properties, loggerName + "prefix", cfg.label).trim();

        String datePattern = getStringProperty(properties, loggerName + "logEntryDatePattern", (String) null);
        // A pattern replaces the stamp format only when given; otherwise the seeded format stays.
        if (datePattern != null) cfg.dateFormat = new SimpleDateFormat(datePattern);

        cfg.hidden = getBooleanProperty(properties, loggerName + "showDate", cfg.hidden);
        cfg.required = getBooleanProperty(properties, loggerName + "showLevel", cfg.required);
        cfg.readOnly = getBooleanProperty(properties, loggerName + "showPrefix", cfg.readOnly);
        cfg.visible = getBooleanProperty(properties, loggerName + "logToConsole", cfg.visible);
        cfg.enabled = getBooleanProperty(properties, loggerName + "logToFile", cfg.enabled);
    }

    /**
     * Reads the manager-wide settings: retention, rotation period, file name pattern and
     * directory. Each setting keeps its current value when its key is absent.
     */
    public final void configureFromProperties(Properties p) {
        int retentionTime = -1;
        String retentionPeriodStr = p.getProperty("numDaysToKeepLogs");
        if (retentionPeriodStr != null && retentionPeriodStr.trim().length() != 0) {
            // A non-numeric value throws NumberFormatException, which stops loadConfig before the
            // named loggers are built; loadConfig catches and reports it.
            retentionTime = Integer.valueOf(retentionPeriodStr);
        }
        // Casting to long before multiplying avoids int overflow: 30 days gives 30*24*3600*1000 =
        // 2,592,000,000 ms, above Integer.MAX_VALUE.
        if (retentionTime != -1) maxAgeMillis = (long) retentionTime * 24 * 3600 * 1000;

        String rotateLogFiles = getStringProperty(p, "rotateLogFiles", (String) null);
        if (rotateLogFiles != null) {
            // Codes 1 to 6 select the period that openLogFile truncates to and advances by; 10
            // means one file with no time-based rotation. Unknown names keep the current code.
            if (rotateLogFiles.equals("secondly")) rotation = 1;
            else if (rotateLogFiles.equals("minutely")) rotation = 2;
            else if (rotateLogFiles.equals("hourly")) rotation = 3;
            else if (rotateLogFiles.equals("daily")) rotation = 4;
            else if (rotateLogFiles.equals("weekly")) rotation = 5;
            else if (rotateLogFiles.equals("monthly")) rotation = 6;
            else if (rotateLogFiles.equals("never")) rotation = 10;
        }

        String rotationDatePattern = getStringProperty(p, "rotationDatePattern", (String) null);
        String fileNamePattern = getStringProperty(p, "fileNamePattern", (String) null);
        // Both keys must be present, or the file naming is left as it was.
        if (rotationDatePattern != null && fileNamePattern != null) {
            int dateIdx = fileNamePattern.indexOf("${rotation.date}");
            if (dateIdx == -1) {
                fileNamePrefix = fileNamePattern;
                fileNameSuffix = "";
            } else {
                fileNamePrefix = fileNamePattern.substring(0, dateIdx);
                // 16 is the length of "${rotation.date}", so "app-${rotation.date}.log" gives
                // prefix "app-" and suffix ".log". Without the placeholder the whole pattern
                // becomes the prefix and the date format is left unchanged, so file names still
                // carry a date after it.
                fileNameSuffix = fileNamePattern.substring(dateIdx + 16);
                fileDateFormat = new SimpleDateFormat(rotationDatePattern);
            }
        }

        String logsDirStr = getStringProperty(p, "logsDir", (String) null);
        if (logsDirStr != null) {
            // Only the first "${user.home}" is replaced, so "${user.home}/logs" becomes the home
            // directory followed by "/logs"; openLogFile creates the directory if it is missing.
            final String resolveWith = System.getProperty("user.home");
            String s = logsDirStr;
            if (resolveWith != null) {
                final String usrHomeVar = "${user.home}";
                int idx = s.indexOf(usrHomeVar);
                if (idx != -1) {
                    s = s.substring(0, idx) + resolveWith + s.substring(idx + usrHomeVar.length());
                }
            }
            logsDir = new File(s);
        }
    }

    /**
     * Collects the segment between "logger." and the next dot: "logger.db.threshold" and
     * "logger.db.prefix" both yield "db" once, "logger.a.b.c" yields "a", and "logger.db" with no
     * further dot is ignored.
     */
    private static Set<String> findLoggerNames(Properties p) {
        Set<String> ret = new HashSet<String>();
        Set keys = p.keySet();
        for (Object key : keys) {
            if (key instanceof String) {
                String keyStr = (String) key;
                if (keyStr.startsWith("logger.")) {
                    final String endPattern = ".";
                    final int fromIdx = "logger.".length();
                    int idx = keyStr.indexOf(endPattern.charAt(0), fromIdx);
                    if (idx != -1) {
                        ret.add(keyStr.substring(fromIdx, idx));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Modification time of configFile at the last load or check; compared by reloadIfModified.
     */
    private long lastModified = -1;

    /**
     * Returns true if the configuration file had changed and a reload was attempted.
     */
    public final boolean reloadIfModified() {
        // Nothing happens until a loadConfig call has read an existing file and set configFile.
        if (configFile != null) {
            long newLastModified = configFile.lastModified();
            if (lastModified != newLastModified) {
                lastModified = newLastModified;
                try {
                    loadConfig(configFile);
                    // Rotation reopens the log file so a changed directory, name pattern or period
                    // takes effect at once; it also runs the retention cleanup.
                    rotateLogFile();
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.err.println("failed reloading logging configuration: " + t);
                }
                // True is returned even when loading or rotating failed, since a reload was
                // attempted.
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the log-configuration from a properties file.
     */
    public final LogFileManager loadConfig(File cfg) {
        // Clearing first means a missing or unreadable file leaves no named configs, and
        // refreshLoggers then resets every logger to the manager defaults.
        loggerConfigs.clear();
        if (!cfg.exists()) {
            System.err.println("Logging configuration file " + cfg.getAbsolutePath() + " does not" +
                    ", using defaults");
        } else {
            try {
                Properties p = new Properties();
                FileInputStream fis = new FileInputStream(cfg);
                InputStreamReader isr = new InputStreamReader(new FileInputStream(cfg));
                p.load(isr);
                fis.close();
                isr.close();
                // Recorded so reloadIfModified can detect later edits.
                lastModified = cfg.lastModified();
                configFile = cfg;

                // Unprefixed keys configure the defaults, which are copied into the manager fields
                // so every config newLoggerConfig creates afterwards, including the named ones
                // below, inherits them; this has to run before the named loggers are built.
                final FormatOptions defaultLoggerConfig = newLoggerConfig("default");
                configureLogger(p, "", defaultLoggerConfig);
                threshold = defaultLoggerConfig.width;
                showDate = defaultLoggerConfig.hidden;
                showLevel = defaultLoggerConfig.required;
                showPrefix = defaultLoggerConfig.readOnly;
                entryDateFormat = defaultLoggerConfig.dateFormat;
                logToConsole = defaultLoggerConfig.visible;
                logToFile = defaultLoggerConfig.enabled;

                configureFromProperties(p);

                // Named configs start from the new defaults and override them only where their own
                // keys are present.
                Set<String> subLoggerNames = findLoggerNames(p);
                for (String loggerName : subLoggerNames) {
                    FormatOptions cfgForSpecifiedLogger = newLoggerConfig(loggerName);
                    cfgForSpecifiedLogger.label = loggerName;
                    configureLogger(p, "logger." + loggerName + ".", cfgForSpecifiedLogger);
                    loggerConfigs.put(loggerName, cfgForSpecifiedLogger);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                System.err.println("Failed loading logging configuration: " + t);
            }
        }
        refreshLoggers();
        return this;
    }

    /**
     * Opens the file for the period containing the current time and sets nextRotationTime to the
     * start of the following period.
     */
    private void openLogFile() throws IOException {
        Date fileRotationTime = new Date();

        // Truncates the current time to the start of its period; daily at 14:35:20.123 becomes
        // 00:00:00.000 of the same day, and monthly moves to midnight of day 1.
        if (rotation != 10) {
            Calendar now = Calendar.getInstance();
            now.setTime(fileRotationTime);
            switch (rotation) {
                case 1: // secondly
                    now.set(Calendar.MILLISECOND, 0);
                    break;
                case 2: // minutely
                    now.set(Calendar.MILLISECOND, 0);
                    now.set(Calendar.SECOND, 0);
                    break;
                case 3: // hourly
                    now.set(Calendar.MILLISECOND, 0);
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MINUTE, 0);
                    break;
                case 4: // daily
                    now.set(Calendar.MILLISECOND, 0);
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MINUTE, 0);
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    break;
                case 5: // weekly
                    now.set(Calendar.MILLISECOND, 0);
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MINUTE, 0);
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    // Moves back to the calendar's first day of the week, at midnight.
                    now.set(Calendar.DAY_OF_WEEK, now.getFirstDayOfWeek());
                    break;
                case 6: // monthly
                    now.set(Calendar.MILLISECOND, 0);
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MINUTE, 0);
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    now.set(Calendar.DAY_OF_MONTH, 1);
                    break;
            }
            fileRotationTime = now.getTime();
        }

        // With the default settings the name is "serverlog_" plus the period start in yyyy.MM.dd
        // plus ".log", so all entries of one day land in the same file.
        String fileName = fileNameFor(fileRotationTime);
        if (!logsDir.exists()) {
            logsDir.mkdirs();
        }
        File f = new File(logsDir, fileName);
        if (!f.exists()) {
            f.createNewFile();
        }
        // Opening with "rw" and seeking to the end appends after any existing content instead of
        // overwriting it.
        randomAccessFile = new RandomAccessFile(f, "rw");
        randomAccessFile.seek(randomAccessFile.length());
        fileChannel = randomAccessFile.getChannel();

        // The next boundary is one period after the truncated start, so a daily file opened at
        // 14:35 rotates at the next midnight.
        Date nextRotationTimeDate = fileRotationTime;
        if (rotation != 10) {
            Calendar now = Calendar.getInstance();
            now.setTime(nextRotationTimeDate);
            switch (rotation) {
                case 1: // secondly
                    now.add(Calendar.SECOND, 1);
                    break;
                case 2: // minutely
                    now.add(Calendar.MINUTE, 1);
                    break;
                case 3: // hourly
                    now.add(Calendar.HOUR, 1);
                    break;
                case 4: // daily
                    now.add(Calendar.DAY_OF_YEAR, 1);
                    break;
                case 5: // weekly
                    now.add(Calendar.WEEK_OF_YEAR, 1);
                    break;
                case 6: // monthly
                    now.add(Calendar.MONTH, 1);
                    break;
            }
            nextRotationTimeDate = now.getTime();
        }
        nextRotationTime = nextRotationTimeDate.getTime();
        // With rotation 10, writeBytes never rotates on time.
        if (rotation == 10) nextRotationTime = Long.MAX_VALUE;
    }

    /**
     * Construct a file-name to use for specified date.
     * (Not including parent directory).
     */
    public String fileNameFor(Date date) {
        // Period start formatted with fileDateFormat, between the configured prefix and suffix.
        return fileNamePrefix + fileDateFormat.format(date) + fileNameSuffix;
    }

    /**
     * The open file is closed before the cleanup and before openLogFile replaces the channel.
     */
    private void rotateLogFile() throws IOException {
        if (fileChannel != null) {
            fileChannel.close();
            randomAccessFile.close();
        }

        List<File> logFiles = new ArrayList<File>();
        File[] logsDirFiles = logsDir.listFiles();
        if (logsDirFiles != null) {
            for (File f : logsDirFiles) {
                String fName = f.getName();
                // Candidates are plain files whose names start with the prefix and end with the
                // suffix; a null listing, such as for a missing directory, leaves the list empty.
                if (f.isFile() &&
                        fName.startsWith(fileNamePrefix) && fName.endsWith(fileNameSuffix)) {
                    logFiles.add(f);
                }
            }
        }

        if (maxAgeMillis != -1) {
            deleteExpiredLogs(logFiles);
        }
        openLogFile();
    }

    private void deleteExpiredLogs(List<File> logFiles) {
        // Files whose parsed date is at or before now minus the retention age are deleted; with
        // the default 90 days, a daily file whose period start is 90 or more days old is removed.
        Date logRetentionBoundary = new Date(System.currentTimeMillis() - maxAgeMillis);
        for (File logFile : logFiles) {
            Date logFileDate = parseLogFileDate(logFile);
            if (logFileDate != null && logFileDate.compareTo(logRetentionBoundary) <= 0) {
                logFile.delete();
            }
        }
    }

    /**
     * Returns null, which keeps the file, when the name has no room for a date between prefix and
     * suffix or the middle does not parse with fileDateFormat.
     */
    private Date parseLogFileDate(File f) {
        String fName = f.getName();
        if (fName.length() <= fileNamePrefix.length() + fileNameSuffix.length()) return null;
        String fileDateStr = fName.substring(fileNamePrefix.length(), fName.length() - fileNameSuffix.length());
        try {
            return fileDateFormat.parse(fileDateStr);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Static, so shared by every manager instance: the registered loggers and their configs by
     * name, with loggerConfigs wrapped for synchronized access.
     */
    static Set<ConfigurableLog> configurableLoggers = new HashSet<ConfigurableLog>();
    static Map<String, FormatOptions> loggerConfigs = Collections.synchronizedMap(new HashMap<String, FormatOptions>());

    {
        new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss.SSS");
        // Default entry timestamp pattern, copied into each config by newLoggerConfig.
        entryDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
    }
    private SimpleDateFormat entryDateFormat;
    {
        // Defaults before any configuration: file output only, no console.
        logToConsole = false;
        logToFile = true;
    }
    public boolean logToConsole;
    public boolean logToFile;
    private SimpleDateFormat fileDateFormat;
    {
        fileDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    }
    public String fileNamePrefix;
    {
        fileNamePrefix = "serverlog_";
    }
    public String fileNameSuffix;
    {
        fileNameSuffix = ".log";
        // Retention is 7,776,000,000 ms; threshold 2 is read by applyConfig as debug and above.
        maxAgeMillis = 90L * 24 * 3600 * 1000; // 90 days
        threshold = 2; // debug;
    }
    private long maxAgeMillis;
    private int threshold;
    public File logsDir;
    {
        logsDir = new File("."); // by default writes to the working directory of the jvm
        rotation = 4; // daily
    }
    private int rotation;
    private boolean showPrefix;
    private boolean showLevel;
    private boolean showDate;
    {
        // The default entry layout shows the date, level tag and logger prefix.
        showPrefix = true;
        showLevel = true;
        showDate = true;
    }
    private File configFile;

    /**
     * Epoch millis at which the next write triggers rotation; set by openLogFile.
     */
    private long nextRotationTime;
    private RandomAccessFile randomAccessFile;
    private FileChannel fileChannel;

    public LogFileManager() {
    }

    /**
     * Snapshot of the current defaults for one logger; path is null so ConfigurableLog keeps its
     * constructor prefix unless a prefix key sets one.
     */
    FormatOptions newLoggerConfig(String loggerName) {
        FormatOptions newLoggerConfig = new FormatOptions();
        newLoggerConfig.dateFormat = entryDateFormat;
        newLoggerConfig.label = loggerName;
        newLoggerConfig.path = null;
        newLoggerConfig.width = threshold;
        newLoggerConfig.required = showLevel;
        newLoggerConfig.readOnly = showPrefix;
        newLoggerConfig.hidden = showDate;
        newLoggerConfig.visible = logToConsole;
        newLoggerConfig.enabled = logToFile;
        return newLoggerConfig;
    }

    public static LogFileManager getInstance() {
        return instance;
    }

    /**
     * Respects configuration changes.
     */
    public final void refreshLoggers() {
        // Loggers with no named config get fresh defaults, so removing a logger's section from the
        // file reverts that logger to the defaults.
        for (ConfigurableLog c : configurableLoggers) {
            FormatOptions cfg = loggerConfigs.get(c.name);
            if (cfg == null) {
                cfg = newLoggerConfig(c.name);
            }
            c.applyConfig(cfg);
        }
    }
}

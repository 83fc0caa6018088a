/*
 * Runs a cleanup from command-line options parsed with Apache Commons CLI. The constructor
 * registers the options, and runCleanup expects commandLine to have been set before it is called.
 * runCleanup turns the options present into a CleanupParams, passes it to DbCleaner.cleanUp, then
 * prints a success line and the deleted-row counts. As a listener it also echoes each progress
 * message that DbCleaner sends. Any failure is printed and logged instead of being propagated.
 */
package unnamed;

import java.beans.PropertyChangeEvent;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

public final class CliCleanup implements DbCleanerListener {

    public CommandLineParser commandLineParser = new DefaultParser();
    /**
     * Never assigned in this class; runCleanup does nothing while it is null.
     */
    public CommandLine       commandLine;
    public Options           options = new Options();
    public HelpFormatter     helpFormatter = new HelpFormatter();

    public CliCleanup() {
        options.addOption("h", "help", false, DbCleanerMessages.getMessage("help_option_description"));
        // -c takes no value and adds no cleanup step; runCleanup only discounts it when deciding
        // whether any real option was given.
        options.addOption("c", "console", false, DbCleanerMessages.getMessage("console_option_description", "cleanDB"));
        // -s, -e and -t each require a day-count argument; -a and -v are plain switches.
        options.addOption("s","stats", true, DbCleanerMessages.getMessage("stats_option_description"));
        options.addOption("e","events", true, DbCleanerMessages.getMessage("events_option_description"));
        options.addOption("t","tasks", true, DbCleanerMessages.getMessage("tasks_option_description"));
        options.addOption("a","alerts", false, DbCleanerMessages.getMessage("alerts_option_description"));
        options.addOption("v","vacuum", false, DbCleanerMessages.getMessage("vacuum_option_description"));
    }

    public static void printMessage(String message) {
        System.out.print(message);
    }

    @Override
    public void runCleanup(DbCleaner dbCleaner) {
        try {
            // Help is printed when -h is given or when -c is the only option; without a parsed
            // commandLine nothing runs.
            if (commandLine != null && (commandLine.hasOption("h") || commandLine.getOptions().length - (commandLine.hasOption("c") ? 1 : 0) <= 0)) {
                helpFormatter.printHelp("cleanDB", options);
            } else if (commandLine != null) {
                    // Registering before cleanUp lets propertyChange print each stage as it
                    // happens; addListener ignores a repeat registration.
                    dbCleaner.addListener(this);
                    CleanupParams params = new CleanupParams();

                    // An absent option leaves its day field at the CleanupParams default of 365,
                    // and DbCleaner skips that kind of data because its flag is false.
                    params.clearStatistics = commandLine.hasOption("s");
                    if (params.clearStatistics) {
                        params.statisticsOlderThan = getIntOption("s");
                    }
                    params.clearEvents = commandLine.hasOption("e");
                    if (params.clearEvents) {
                        params.eventsOlderThan = getIntOption("e");
                    }
                    params.clearTasks = commandLine.hasOption("t");
                    if (params.clearTasks) {
                        params.tasksOlderThan = getIntOption("t");
                    }
                    params.clearAlerts = commandLine.hasOption("a");
                    params.compactDb = commandLine.hasOption("v");
                    CleanDbLogger.debug("Clean up parameters: " + params.toString());
                    dbCleaner.cleanUp(params);
                    // Reached only if cleanUp returned without throwing.
                    printMessage(DbCleanerMessages.getMessage("cleanup_success"));
                    // cleanupStats is the object that cleanUp created for this run, so these are
                    // this run's counts.
                    CleanupStats stats = dbCleaner.cleanupStats;
                    String statsMessage = "\n" + DbCleanerMessages.getMessage("cleanup_stats_message_cli",
                                            stats.statistics, stats.events, stats.tasks, stats.alerts);
                    printMessage(statsMessage);

            }
        } catch (Exception e) {
            // For a bad number this prints the localized message built in getIntOption.
            System.out.println(e.getMessage());
            CleanDbLogger.debugWithError("Clean up failed.", e);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // DbCleaner carries the progress text as the event's new value; it is printed without a
        // trailing newline.
        printMessage((String)propertyChangeEvent.getNewValue());
    }

    /**
     * Parses a numeric option value; for example -s abc raises a RuntimeException whose localized
     * message names s and abc, which runCleanup then prints.
     */
    private int getIntOption(String option) {
        String optionValue = commandLine.getOptionValue(option);
        try {
            return Integer.valueOf(optionValue);
        } catch (NumberFormatException e) {
            throw new RuntimeException(DbCleanerMessages.getMessage("invalid_number_format_message", option, optionValue));
        }
    }

}

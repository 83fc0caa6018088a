/*
 * Entry point for the database cleanup. It picks a command-line or GUI cleanup listener, loads the
 * database settings from a properties file, and runs the cleanup with a DbCleaner built from the
 * URL, user name and password. In command-line mode the arguments are parsed into the listener's
 * commandLine. A parse error prints the message and the usage, and execution still goes on to the
 * cleanup.
 */
package com.alvavia.tools.cleaner;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import unnamed.ActionCodes;
import unnamed.CleanDbLogger;
import unnamed.CliCleanup;
import unnamed.DbCleaner;
import unnamed.DbCleanerListener;
import unnamed.DbCleanerMessages;
import unnamed.DeviceRecordStore;
import unnamed.QuietServerSettings;

/**
 * Database cleaner that runs either with a GUI or from the command line.
 */
public class AirControlDataCleaner
{
    /**
     * Runs the command line cleaner when no display is available or the "-c" option is given,
     * otherwise the GUI cleaner.
     */
    public static void main(String[] args)
    {
        CleanDbLogger.debug(".\n\n");
        CleanDbLogger.debug("Running " + DbCleanerMessages.getMessage("cleanup_title"));

        DbCleanerListener authenticator = null;

        // Since getOptionValue returns "" for an option with no value, a bare "-c" is enough to
        // choose the command line.
        if (GraphicsEnvironment.isHeadless() || getOptionValue("-c", args) != null)
        {
            // command line run
            CliCleanup cliCleanAuthenticator = (CliCleanup) DeviceRecordStore.createAuthenticator(ActionCodes.CLI);
            authenticator = cliCleanAuthenticator;
            try
            {
                CleanDbLogger.debug("Parsing command line arguments: " + Arrays.toString(args));

                CliCleanup.printMessage(DbCleanerMessages.getMessage("cleanup_title") + "\n");
                // The parsed result is stored on the listener's commandLine field.
                cliCleanAuthenticator.commandLine = cliCleanAuthenticator.commandLineParser
                        .parse(cliCleanAuthenticator.options, args);
            }
            catch (Exception e)
            {
                // The error path does not exit, and commandLine is not assigned on it.
                String message = e.getMessage() + "\n";
                CliCleanup.printMessage(message);

                cliCleanAuthenticator.helpFormatter.printHelp("cleanDB", cliCleanAuthenticator.options);
            }
        }
        else
        {
            // the default is Gui run
            authenticator = DeviceRecordStore.createAuthenticator(ActionCodes.GUI);
        }

        // Settings are loaded after the mode is chosen and are the same in both modes.
        QuietServerSettings serverSettings = new QuietServerSettings();
        serverSettings.loadFromPropertiesFile();

        authenticator.runCleanup(new DbCleaner(serverSettings.dbUrl, serverSettings.dbUserName,
                serverSettings.dbUserPassword));
    }

    /**
     * Returns null when the option is absent, "" when it has no following value, or the next
     * argument otherwise. For "-c", ["-C", "x"] gives "x" and ["-c", "-v"] gives "". Only the
     * arguments are lowercased, so optionName must already be lowercase.
     */
    private static String getOptionValue(String optionName, String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i].toLowerCase();
            if (optionName.equals(arg))
            {
                boolean valueExists = args.length > i + 1 && !args[i + 1].startsWith("-");
                return valueExists ? args[i + 1] : "";
            }
        }
        return null;
    }
}

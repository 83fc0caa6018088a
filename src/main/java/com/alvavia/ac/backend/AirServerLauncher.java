/*
 * Starts the server process. main sets up logging, either from a properties file or from a default
 * directory that depends on the OS, and logs details of the environment. It then writes the pid
 * file, registers a shutdown hook and hands the arguments to configureAndStart. That method copies
 * command-line options into static AirControlServer settings. The migrateData, repairDatabases and
 * repairData options each run a one-off task and exit the JVM instead of starting services. The
 * server instance is kept in a static field so that stopService and getServer can reach it.
 */
package com.alvavia.ac.backend;

import java.io.File;
import java.util.Properties;

import unnamed.AirControlServer;
import unnamed.AppOptions;
import unnamed.Clock;
import unnamed.DeviceMetaFields;
import unnamed.LogFileManager;
import unnamed.Loggers2;
import unnamed.ModelTypeRegistry;
import unnamed.ProcessInspector;
import unnamed.ShutdownHook;
import unnamed.SharedUtils;

public class AirServerLauncher
{
	/**
	 * Printed in the startup banner.
	 */
	public static volatile String serverVersion = "v2.0_DEVEL";

	/**
	 * Null until configureAndStart creates an instance.
	 */
	private static AirControlServer server;
	/**
	 * Set by the simulateDevices option and passed to setPaused just before services start.
	 */
	private boolean simulateDevices = false;

	/**
	 * Builds an upgrade chain from the installed tag through every later table entry. For example,
	 * "[V0.015]" yields "Installed AC2 -> AC2 Beta8 -> AC2 Beta11". A tag that is not in the
	 * table, or null, returns null.
	 */
	public static String describeUpgradePath(String firmwareVersion)
	{
		String[][] versions = {{"[V0.014]", "AC2 Beta6"}, {"[V0.015]", "AC2 Beta8"}, {"[V0.016]", "AC2 Beta11"}};
		String result = null;
		for (String[] pair : versions) {
			if (pair[0].equals(firmwareVersion)) {
				result = "Installed AC2 -> " + pair[1];
			} else if (result != null) {
				result += " -> " + pair[1];
			}
		}
		return result;
	}

	/**
	 * Logging is configured first so that later messages reach the chosen sinks, then the one-off
	 * modes run and exit, then flags are set, and the normal start comes last. Any exception, such
	 * as one from a non-numeric statsDbSplitInterval, propagates to main.
	 */
	private void configureAndStart(String[] args)
	{
		ModelTypeRegistry.registerModelTypes();
		AppOptions cfg = new AppOptions(args);
		boolean logToConsole = cfg.getBoolean("logToConsole", false);
		LogFileManager.getInstance().logToConsole = logToConsole;
		boolean dontLogToFile = cfg.getBoolean("dontLogToFile", false);
		LogFileManager.getInstance().logToFile = !dontLogToFile;
		// Must follow both flag assignments so that the loggers are rebuilt with the new console
		// and file settings.
		LogFileManager.getInstance().refreshLoggers();

		String softRestartCommand = cfg.getString("softRestartCommand");
		if (softRestartCommand != null) {
			AirControlServer.saveConfigCommand = softRestartCommand;
			Loggers2.serverLog.info("new soft-restart command: " + AirControlServer.saveConfigCommand);
		}

		String migrateData = cfg.getString("migrateData");
		// Ends the process before the remaining options are read, so no services start.
		if (migrateData != null) {
			Loggers2.serverLog.info("migrating data...");
			server = new AirControlServer();
			server.migrateData(migrateData);
			System.exit(0);
		}

		if (cfg.getBoolean("diagnostics", false)) {
			AirControlServer.headless = true;
			new ProcessInspector().startInspector("server");
			Loggers2.serverLog.info("entering starting diagnostics mode...");
		}

		String importHints = cfg.getString("importHints");
		if (importHints != null) {
			AirControlServer.pidFile = new File(importHints);
		}

		// Read straight from the raw properties after key normalization. An empty value is treated
		// like a missing one.
		String statsDbSplitInterval = cfg.properties.getProperty(AppOptions.normalizeKey("statsDbSplitInterval"));
		Long splitInterval = statsDbSplitInterval != null && !statsDbSplitInterval.isEmpty() ? Long.valueOf(statsDbSplitInterval) : null;
		if (splitInterval != null) {
			// The value is in days: 7 becomes 7 * 24 * 3600 = 604800 seconds.
			DeviceMetaFields.retentionSeconds = splitInterval * 24 * 3600L;
		}

		if (cfg.getBoolean("simulateDevices", false)) {
			Loggers2.serverLog.info("\n*** DEVICES WILL BE SIMULATED ***\n");
			simulateDevices = true;
		}

		if (cfg.getBoolean("disableStatistics", false)) {
			Loggers2.serverLog.info("\n*** STATISTICS are DISABLED! ***\n");
			AirControlServer.statisticsDisabled = true;
		}

		AirControlServer.enableBackups = cfg.getBoolean("enableGPSSync", true);
		AirControlServer.debugEnabled = cfg.getBoolean("enableUpstreamInterfaceBlockingInDiscovery", false);
		AirControlServer.verboseStartup = cfg.getBoolean("supportTS", false);
		AirControlServer.useHttps = cfg.getBoolean("resetUsers", false);
		AirControlServer.demoMode = cfg.getBoolean("resetAdminPassword", false);
		AirControlServer.bindToAllIPs = cfg.getBoolean("bindToAllIPs", false);
		AirControlServer.deleteAllTasks = cfg.getBoolean("deleteAllTasks", false);
		AirControlServer.disableServerIpUpdate = cfg.getBoolean("disableServerIpUpdate", false);
		AirControlServer.enableSchedule = cfg.getBoolean("enableStatsDbArchiving", true);
		AirControlServer.enableAlerts = !cfg.getBoolean("disableInitialScan", false);
		AirControlServer.supportStatusPage = cfg.getBoolean("supportStatusPage", false);
		AirControlServer.cachedVersion = cfg.getInteger("serverPort");
		AirControlServer.generateBulkStatistics = cfg.getBoolean("generateBulkStatistics", false);
		AirControlServer.disableWritingToDisk = cfg.getBoolean("disableWritingToDisk", false);
		AirControlServer.forceRepair = cfg.getBoolean("neverTimeoutConnection", false);
		// An empty value means "all". skipInit is set before the value is validated.
		String repairDatabases = cfg.getString("repairDatabases");
		if (repairDatabases != null) {
			AirControlServer.skipInit = true;
			if (repairDatabases.isEmpty()) {
				repairDatabases = "all";
			}
			// Any value other than all, statistics, core or devices logs the usage text and exits
			// with status 0 without repairing anything.
			if (!repairDatabases.equals("all") &&
				!repairDatabases.equals("statistics") &&
				!repairDatabases.equals("core") &&
				!repairDatabases.equals("devices")) {
				Loggers2.serverLog.error("invalid option " + repairDatabases + ", please use --repairDatabases <all|core|statistics|devices>");
				System.exit(0);
			}
			server = new AirControlServer();
			server.repairDatabases(repairDatabases);
			System.exit(0);
		}

		String repairData = cfg.getString("repairData");
		if (repairData != null) {
			if (repairData.isEmpty()) {
				repairData = "all";
			}
			if (!repairData.equals("all") && !repairData.equals("devices")) {
				Loggers2.serverLog.error("invalid option " + repairData + ", please use --repairData <all|devices>");
				System.exit(0);
			}
			server = new AirControlServer();
			server.stopServices();
			server.repairDevices(repairData);
			System.exit(0);
		}

		// Reached only when no one-off mode has exited. The pause state is applied before services
		// start.
		server = new AirControlServer();
		server.setPaused(simulateDevices);
		server.startServices();
	}

	/**
	 * The code is only logged. Nothing is stopped if no server has been created yet.
	 */
	public static void stopService(int code)
	{
		Loggers2.serverLog.info("Shutting down AirController server via request from services-manager, request code: " + code);
		if (server != null) {
			server.stopServices();
		}
	}

	public static void main(String[] args)
	{
		Properties cliProperties = new Properties();
		// -logFile is recognized only as the first argument followed by a value. The full args
		// array is still passed on to configureAndStart.
		if (args != null && args.length >= 2 && "-logFile".equals(args[0])) {
			cliProperties.put("-logFile", args[1]);
		}
		String loggingPropertiesFile = AirControlServer.serverLoggingConfig;
		if (cliProperties.containsKey("-logFile")) {
			loggingPropertiesFile = cliProperties.getProperty("-logFile");
		}

		AirControlServer.startTime = System.currentTimeMillis();
		// The file is looked up under "lib" relative to the working directory.
		File logsConf = new File(new File("lib"), loggingPropertiesFile);
		if (logsConf.exists()) {
			LogFileManager.getInstance().loadConfig(logsConf);
		} else {
			LogFileManager.getInstance().logsDir = new File(SharedUtils.isWindows() ? "./logs" : "/var/log/aircontrol2");
			LogFileManager.getInstance().refreshLoggers();
		}
		ModelTypeRegistry.readBuildVersion(null);
		Loggers2.serverLog.info(".\n\n\n");
		Loggers2.serverLog.info("**** Starting Ubiquiti airControl server ****");
		Loggers2.serverLog.info("Server version: " + serverVersion);
		Loggers2.serverLog.info("Expected database version: 5");
		Loggers2.serverLog.info("Server start time: " + Clock.now());
		Loggers2.serverLog.info("User home     : " + System.getProperty("user.home"));
		Loggers2.serverLog.info("OS Name       : " + System.getProperty("os.name"));
		Loggers2.serverLog.info("OS Version    : " + System.getProperty("os.version"));
		Loggers2.serverLog.info("OS Arch.      : " + System.getProperty("os.arch"));
		Loggers2.serverLog.info("Java version  : " + System.getProperty("java.version"));
		Loggers2.serverLog.info("Java classpath: " + System.getProperty("java.class.path"));

		Throwable ex = null;
		try {
			// Both steps come before configuration, so the hook is registered when a one-off mode
			// calls System.exit. Because System.exit never returns, those exits bypass the catch
			// below.
			AirControlServer.writePidFile();
			Runtime.getRuntime().addShutdownHook(new ShutdownHook());

			AirServerLauncher launcher = new AirServerLauncher();
			launcher.configureAndStart(args);
			return;
		} catch (Throwable t) {
			ex = t;
		}
		// Reached only on failure. The innermost cause is logged and rethrown wrapped in a
		// RuntimeException.
		AirControlServer.releasePidFile();
		while (ex.getCause() != null) {
			ex = ex.getCause();
		}
		Loggers2.serverLog.error("Failed to start server ", ex);
		throw new RuntimeException(ex);
	}

	public static AirControlServer getServer()
	{
		return server;
	}
}

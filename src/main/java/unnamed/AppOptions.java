/*
 * Builds a string-keyed settings table from JVM system properties and command-line arguments. The
 * argument constructor calls the no-argument one first, so system properties are loaded before
 * arguments and any argument overwrites a system property with the same key. Every key, whether
 * stored or looked up, passes through normalizeKey, so "--serverPort", "-serverPort" and
 * "/serverPort" all reach the entry "serverPort". Names that match no known option are silently
 * ignored, and the getters convert the stored strings into booleans or integers on demand.
 */
package unnamed;

import java.util.Map;
import java.util.Properties;

public final class AppOptions {

	/**
	 * Argument values are stored as strings, while values from system properties are copied
	 * exactly as the system map holds them.
	 */
	public Properties properties = new Properties();

	public AppOptions() {
		loadSystemProperties();
	}

	public AppOptions(String args[]) {
		this();
		final String[] argz = args;

		for (int i = 0; i < argz.length; i++) {
			// There is no default branch, so an unrecognised argument is skipped without consuming
			// anything.
			final String key = normalizeKey(argz[i]);
			switch (key) {
			case "logToConsole":
			case "dontLogToFile":
			case "disableVersionMatching":
			case "slowAnimations":
			case "verySlowAnimations":
			case "supportTS":
			case "showSystemTab":
			case "neverTimeoutConnection":
			case "enableTextureCoordFix":
			case "diagnostics":
			case "skipScan":
			case "enableGPSSync":
			case "enableUpstreamInterfaceBlockingInDiscovery":
			case "resetUsers":
			case "resetAdminPassword":
			case "bindToAllIPs":
			case "deleteAllTasks":
			case "disableServerIpUpdate":
			case "enableStatsDbArchiving":
			case "simulateDevices":
			case "disableStatistics":
			case "disableInitialScan":
			case "supportStatusPage":
			case "disableWritingToDisk":
			case "generateBulkStatistics":
				// Bare flags take no value, and their presence alone stores "true".
				properties.put(key, "true");
				break;
			case "serverIp":
			case "softRestartCommand":
			case "importHints":
				// Consumes the following argument as the value, so one must exist; otherwise an
				// ArrayIndexOutOfBoundsException is thrown.
				properties.put(key, argz[++i]);
				break;
			case "topobarFullHeight":
			case "usePolling":
				// The comparison is case-sensitive, so "yes" gives "true" while "YES" or "no" give
				// "false".
				properties.put(key, "yes".equals(argz[++i]) ? "true" : "false");
				break;
			case "width":
			case "height":
			case "serverPort":
			case "maxSelectedDevicesForStatistics":
			case "statsDbSplitInterval":
				final String num = argz[++i];
				// only digits are accepted, anything else is stored as empty
				boolean digitsOnly = true;
				for (char c : num.toCharArray()) {
					if (!Character.isDigit(c)) {
						digitsOnly = false;
						break;
					}
				}
				// "8080" is kept as is, while "80a" becomes "", which getInteger then reports as
				// null; an empty argument passes vacuously and is also stored as "".
				properties.put(key, digitsOnly ? num : "");
				break;
			case "repairDatabases":
			case "repairData":
			case "migrateData":
				String val = "";
				// The value is optional, but a following argument is taken even if it is another
				// option, so "--repairData --skipScan" stores "--skipScan" as the value.
				if ((i + 1) < argz.length) {
					val = argz[++i];
				}
				properties.put(key, val);
				break;
			}
		}
	}

	public final String getString(String q) {
		return properties.getProperty(normalizeKey(q));
	}

	public final boolean getBoolean(String q, boolean def) {
		final String key = normalizeKey(q);
		final String val = properties.getProperty(key);
		final boolean exists = properties.containsKey(key);

		if (exists == false) {
			return def;
		}

		// A present but empty value counts as true, so a bare "repairData" reads as enabled;
		// anything else goes through Boolean.parseBoolean, where only "true" (in any case) gives
		// true.
		return val.isEmpty() ? true : Boolean.parseBoolean(val);
	}

	public final Integer getInteger(String q) {
		final String key = normalizeKey(q);
		final String s;
		// Returns null when the key is absent or empty; a value that is not numeric, or too large
		// for an int such as "99999999999", makes Integer.valueOf throw NumberFormatException.
		if ((s = properties.getProperty(key)) != null && s.isEmpty() == false) {
			return Integer.valueOf(s);
		}
		return null;
	}

	private void loadSystemProperties() {
		for (final Map.Entry me : System.getProperties().entrySet()) {
			final String key;
			// A key that is not a String normalises to null and is skipped.
			if ((key = normalizeKey(me.getKey())) != null) {
				switch (normalizeKey(key)) {
				case "logToConsole":
				case "dontLogToFile":
				case "disableVersionMatching":
				case "slowAnimations":
				case "verySlowAnimations":
				case "supportTS":
				case "showSystemTab":
				case "neverTimeoutConnection":
				case "enableTextureCoordFix":
				case "diagnostics":
				case "skipScan":
				case "serverIp":
				case "topobarFullHeight":
				case "usePolling":
				case "serverPort":
				case "width":
				case "height":
				case "softRestartCommand":
				case "repairDatabases":
				case "repairData":
				case "migrateData":
				case "enableGPSSync":
				case "enableUpstreamInterfaceBlockingInDiscovery":
				case "resetUsers":
				case "resetAdminPassword":
				case "bindToAllIPs":
				case "importHints":
				case "deleteAllTasks":
				case "disableServerIpUpdate":
				case "statsDbSplitInterval":
				case "enableStatsDbArchiving":
				case "simulateDevices":
				case "disableInitialScan":
				case "disableStatistics":
				case "supportStatusPage":
				case "generateBulkStatistics":
				case "disableWritingToDisk":
				case "maxSelectedDevicesForStatistics":
					// Unlike argument parsing, values copied here are not checked, so
					// -DserverPort=abc is stored unchanged.
					properties.put(key, me.getValue());
					break;
				}
			}
		}
	}

	/**
	 * Removes every '-', '|' and '/' anywhere in the text, not only at the start, so "--server-Ip"
	 * becomes "serverIp".
	 */
	public static String normalizeKey(Object v) {
		if (v instanceof String) {
			return ((String) v).replaceAll("[-|/]", "");
		}
		return null;
	}
}

package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 *  Class with utility methods to apply device configs.
 */
public abstract class ConfigParser {

	static {
		new HashMap<String, String>();
	}
	
	/*
     * Extracts numerical value from setting map, returning 0 if absent or invalid
     */
	public static long getLong(String property, Map<String, String> settings) {
		String setting;
		try {
			if ((setting = settings.get(property)) != null) {
				return Long.valueOf(setting);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return 0;
	}
	/**
	 * Returns 0.0 when the key is missing or the text does not parse as a float.
	 */
	public static Float getFloat(String property, Map<String, String> settings) {
		String setting;
		try {
			return (setting = settings.get(property)) != null ? Float.valueOf(setting) : 0.0f;
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
	/**
	 * Parses as a float and truncates toward zero, so "2.9" gives 2; returns -1 when missing or
	 * unparsable.
	 */
	public static int getIntFromFloat(String property, Map<String, String> settings) {
		String setting;
		try {
			if ((setting = settings.get(property)) == null) {
				return -1;
			}
			Float f = Float.valueOf(setting);
			return f.intValue();
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	/**
	 * Returns -1 when the key is missing or the text is not an integer, so -1 cannot be told apart
	 * from a stored "-1".
	 */
	public static int getInt(String property, Map<String, String> settings) {
		String setting;
		try {
			if ((setting = settings.get(property)) != null) {
				return Integer.valueOf(setting);
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return -1;
	}
	
	/**
	 * The default argument is ignored; missing and unparsable values both give 0.
	 */
	public static int getIntOrZero(String property, Map<String, String> settings, int defaultValue) {
		String setting;
		try {
			if ((setting = settings.get(property)) != null) {
				return Integer.valueOf(setting);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return 0;
	}
	
    /**
     * Subclasses should extract all data from the setting archive.
     */
    public abstract boolean applySetting(Map<String, String> settings, ByteBuffer2 params, String groupName);
    
    /**
     * Returns false only if WLAN connections are off (0) while WLAN polling is on (1).
     */
    public final boolean isWlanEnabled(Map<String, String> settings) {
    	// A missing or invalid value reads as -1, which counts as enabled.
    	int wlanConnections = getInt("wlanConnections", settings);
    	int wlanPolling = getInt("wlanPolling", settings);
    	// Only the pair wlanConnections 0 and wlanPolling 1 yields false.
    	return  wlanConnections == 0 && wlanPolling == 1 ? false: true; 
    }
}

/*
 * Parses firmware version strings into platform, architecture, numeric parts, prefix, build number
 * and build date. Three regex patterns are tried in turn. fromString and forVersion share a static
 * cache keyed by string, so repeated requests return the same instance. Ordering and equality are
 * delegated to the two comparators, and getDisplayVersion formats the parsed fields.
 */
package com.alvavia.ac.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Clock;
import unnamed.FirmwareVersionBaseComparator;
import unnamed.FirmwareVersionComparator;

/**
 * This class handles device firmware versions.
 */
public class FirmwareVersion
{
	/**
	 * Only affects whether getDisplayVersion includes the build number.
	 */
	public static boolean SHOW_BUILD_NUMBER = false;
	/**
	 * Keys are the raw input for fromString and the template string for forVersion. Failed parses
	 * are never cached.
	 */
	private static Map<String, FirmwareVersion> cache = new HashMap<String, FirmwareVersion>();
	/**
	 * Keeps the input exactly as given, before any lowercasing, and is what toString returns.
	 */
	@Expose
	public String firmwareVersionString = "";

	// PP . ARCH . v MAJOR . MINOR . PATCH [ - PREFIX ] . REVISION . DATE . TIME
	private static final Pattern versionPattern = Pattern.compile("(?<PP>[a-zA-Z0-9]+)(?:\\.(?<ARCH>[a-zA-Z0-9]+))?\\.v(?<MAJOR>[0-9]+)\\.(?<MINOR>[0-9]+)(?:\\.(?<PATCH>[0-9]+))?(?:[-_](?<PREFIX>[a-zA-Z0-9-_]+))?\\.(?<REVISION>[0-9]+)\\.(?<DATE>[0-9]{6})\\.(?<TIME>[0-9]{4})");

	// development builds: no REVISION, PREFIX may also contain '@'
	private static final Pattern developmentVersionPattern = Pattern.compile("(?<PP>[a-zA-Z0-9]+)(?:\\.(?<ARCH>[a-zA-Z0-9]+))?\\.v(?<MAJOR>[0-9]+)\\.(?<MINOR>[0-9]+)(?:\\.(?<PATCH>[0-9]+))?(?:[-_](?<PREFIX>[a-zA-Z0-9-_@]+))?\\.(?<DATE>[0-9]{6})\\.(?<TIME>[0-9]{4})");

	// af builds: PATCH is followed by a second patch number
	private static final Pattern afVersionPattern = Pattern.compile("(?<PP>[a-zA-Z0-9]+)(?:\\.(?<ARCH>[a-zA-Z0-9]+))?\\.v(?<MAJOR>[0-9]+)\\.(?<MINOR>[0-9]+)(?:\\.(?<PATCH>[0-9]+)\\.(?<PATCH2>[0-9]+))?(?:[-_](?<PREFIX>[a-zA-Z0-9-_]+))?\\.(?<REVISION>[0-9]+)\\.(?<DATE>[0-9]{6})\\.(?<TIME>[0-9]{4})");

	/**
	 * compareWith and equals use comparator, while isAtLeast uses simpleComparator.
	 */
	public static final Comparator<FirmwareVersion> comparator = new FirmwareVersionComparator();
	private static final Comparator<FirmwareVersion> simpleComparator = new FirmwareVersionBaseComparator();

	@Expose
	public String platformPrefix = "";
	@Expose
	private String architecture = "";
	@Expose
	public int majorVersion;
	@Expose
	public int minorVersion;
	@Expose
	public int patchVersion;
	@Expose
	private String specialPrefix = "";
	/**
	 * Stays 0 for development builds, which have no revision group.
	 */
	@Expose
	public int buildNumber;
	/**
	 * Seconds from Clock.toSeconds, or 0 when the date cannot be parsed.
	 */
	@Expose
	public int buildDate;

	private FirmwareVersion()
	{
	}

	/**
	 * Only the version triple and the template string are set; the other fields keep their
	 * defaults.
	 */
	private FirmwareVersion(int major, int minor, int patch)
	{
		this.majorVersion = major;
		this.minorVersion = minor;
		this.patchVersion = patch;
		this.firmwareVersionString = versionTemplate(major, minor, patch);
	}

	/**
	 * For example, 3, 2, 1 gives "PP.ARCH.3.2.1.REVISION.YYMMDD.HHMM".
	 */
	private static String versionTemplate(int major, int minor, int patch)
	{
		return "PP.ARCH." + Integer.toString(major) + "." + minor + "." + patch + ".REVISION.YYMMDD.HHMM";
	}

	public static FirmwareVersion forVersion(int major, int minor, int patch)
	{
		String versionString = versionTemplate(major, minor, patch);
		if (cache.containsKey(versionString)) {
			return cache.get(versionString);
		} else {
			FirmwareVersion firmwareVersion = new FirmwareVersion(major, minor, patch);
			cache.put(versionString, firmwareVersion);
			return firmwareVersion;
		}
	}

	/**
	 * Returns null for null input or a string that no pattern accepts.
	 */
	public static FirmwareVersion fromString(String firmwareVersionString)
	{
		if (cache.containsKey(firmwareVersionString)) {
			return cache.get(firmwareVersionString);
		} else {
			FirmwareVersion firmwareVersion = new FirmwareVersion();
			if (firmwareVersion.parse2(firmwareVersionString)) {
				cache.put(firmwareVersionString, firmwareVersion);
				return firmwareVersion;
			} else {
				return null;
			}
		}
	}

	/**
	 * The standard pattern is tried on the original case. If it fails, the lowercased string is
	 * tried with the development pattern, but only when it contains "devel" or "debug". If that
	 * also fails, the af pattern is tried, but only when the string starts with "af". find()
	 * accepts a match anywhere inside the string. For example, "AB.arch.v6.1.7.33.180101.1234"
	 * gives major 6, minor 1, patch 7 and build number 33.
	 */
	private boolean parse2(String firmwareVersionString)
	{
		if (firmwareVersionString == null) {
			return false;
		}
		this.firmwareVersionString = firmwareVersionString;
		Matcher matcher = versionPattern.matcher(firmwareVersionString);
		Pattern expectedPattern = null;
		if (matcher.find()) {
			expectedPattern = versionPattern;
		} else {
			firmwareVersionString = firmwareVersionString.toLowerCase();

			// try to parse version as a development one
			matcher = developmentVersionPattern.matcher(firmwareVersionString);
			if (firmwareVersionString.contains("devel") || firmwareVersionString.contains("debug")) {
				if (matcher.find()) {
					expectedPattern = developmentVersionPattern;
				}
			}

			// try to parse version as an af one
			if (expectedPattern == null) {
				matcher = afVersionPattern.matcher(firmwareVersionString);
				if (firmwareVersionString.startsWith("af")) {
					if (matcher.find()) {
						expectedPattern = afVersionPattern;
					}
				}
			}

			if (expectedPattern == null) {
				return false;
			}
		}
		// Missing optional groups give "", so ARCH and PREFIX become empty and PATCH becomes 0.
		this.platformPrefix = getGroup("PP", matcher).toUpperCase();
		this.architecture = getGroup("ARCH", matcher);
		this.majorVersion = getIntGroup("MAJOR", matcher);
		this.minorVersion = getIntGroup("MINOR", matcher);
		this.patchVersion = getIntGroup("PATCH", matcher);
		this.specialPrefix = getGroup("PREFIX", matcher);
		if (expectedPattern != developmentVersionPattern) {
			this.buildNumber = getIntGroup("REVISION", matcher);
		}
		String strDate = getGroup("DATE", matcher);

		try {
			SimpleDateFormat yyMMdd = new SimpleDateFormat("yyMMdd");
			this.buildDate = Clock.toSeconds(yyMMdd.parse(strDate));
		} catch (Exception ex) {
			this.buildDate = 0;
		}
		return true;
	}

	/**
	 * Returns "" both for a group that did not take part in the match and for a group name the
	 * pattern lacks.
	 */
	private static String getGroup(String groupName, Matcher matcher)
	{
		try {
			String result = matcher.group(groupName);
			if (result != null) {
				return result;
			} else {
				return "";
			}
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * An empty or out-of-range value throws NumberFormatException, which is turned into 0.
	 */
	private int getIntGroup(String groupName, Matcher matcher)
	{
		String value = getGroup(groupName, matcher);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * The threshold is an uncached instance built from the three numbers alone.
	 */
	public final boolean isAtLeast(int major, int minor, int patch)
	{
		FirmwareVersion threshold = new FirmwareVersion(major, minor, patch);
		return simpleComparator.compare(this, threshold) >= 0;
	}

	public final boolean isBefore(int major, int minor, int patch)
	{
		FirmwareVersion threshold = new FirmwareVersion(major, minor, 0);
		return simpleComparator.compare(this, threshold) < 0;
	}

	/**
	 * Uses the full comparator, unlike isAtLeast.
	 */
	public final int compareWith(FirmwareVersion version)
	{
		return comparator.compare(this, version);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof FirmwareVersion && comparator.compare(this, (FirmwareVersion) other) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Major 6, minor 1, patch 7, prefix "beta" and platform "AB" give "6.1.7-beta (AB)". With
	 * patch 0 and the other parts empty, the result is "6.1".
	 */
	public final String getDisplayVersion()
	{
		String result = this.majorVersion + "." + this.minorVersion;
		if (this.patchVersion != 0) {
			result += "." + this.patchVersion;
		}
		if (!this.specialPrefix.isEmpty()) {
			result += "-" + this.specialPrefix;
		}
		if (this.buildNumber != 0 && SHOW_BUILD_NUMBER) {
			result += "." + this.buildNumber;
		}
		if (!this.platformPrefix.isEmpty()) {
			result += " (" + this.platformPrefix + ")";
		}
		return result;
	}

	@Override
	public String toString()
	{
		return this.firmwareVersionString;
	}

	/**
	 * Each of these static accessors throws NullPointerException when given null.
	 */
	public static int getMajorVersion(FirmwareVersion version)
	{
		return version.majorVersion;
	}

	public static int getMinorVersion(FirmwareVersion version)
	{
		return version.minorVersion;
	}

	public static int getPatchVersion(FirmwareVersion version)
	{
		return version.patchVersion;
	}

	public static int getBuildNumber(FirmwareVersion version)
	{
		return version.buildNumber;
	}

	public static int getBuildDate(FirmwareVersion version)
	{
		return version.buildDate;
	}
}

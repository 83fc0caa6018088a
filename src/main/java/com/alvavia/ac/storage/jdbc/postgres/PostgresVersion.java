package com.alvavia.ac.storage.jdbc.postgres;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server version parsed from the text of "SELECT version()", e.g. "PostgreSQL 9.6.3 on x86_64...".
 */
public final class PostgresVersion {
	private static final Pattern VERSION = Pattern.compile("PostgreSQL (\\d+(?:\\.\\d+)*)");
	private final String fullVersion;

	public PostgresVersion(String rawVersion) {
		Matcher m = VERSION.matcher(rawVersion);
		fullVersion = m.find() ? m.group(1) : "0";
	}

	public String getFullVersion() {
		return fullVersion;
	}

	/**
	 * Compares part by part as numbers; missing parts count as 0.
	 */
	public boolean isEqualOrAbove(String version) {
		String[] a = fullVersion.split("\\.");
		String[] b = version.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return fullVersion;
	}
}

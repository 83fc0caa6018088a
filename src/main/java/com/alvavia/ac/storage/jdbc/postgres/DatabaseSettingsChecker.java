package com.alvavia.ac.storage.jdbc.postgres;

import com.install4j.script.I4jScript_Internal_0;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;

/**
 * Checks the settings of an existing PostgreSQL server for the installer: the user must be able to
 * log in to the database, and the server must run the given version or a later one.
 */
public class DatabaseSettingsChecker {
	private final String url;
	private final String userName;
	private final String password;
	private final String minVersion;
	private String errorMessage = "";

	/** dbName is "database" on localhost or "host/database", as the settings form takes it. */
	public DatabaseSettingsChecker(String dbName, String userName, String password, String port, String minVersion) {
		this.url = I4jScript_Internal_0.getJdbcUrl(dbName, port, null);
		this.userName = userName;
		this.password = password;
		this.minVersion = minVersion;
	}

	public boolean validateSettings() {
		errorMessage = "";
		try {
			Class.forName("org.postgresql.Driver");
			try (Connection connection = DriverManager.getConnection(url, userName, password)) {
				DatabaseMetaData meta = connection.getMetaData();
				String[] min = minVersion.split("\\.");
				int major = meta.getDatabaseMajorVersion();
				if (major < Integer.parseInt(min[0]) || major == Integer.parseInt(min[0]) && meta.getDatabaseMinorVersion() < Integer.parseInt(min[1])) {
					errorMessage = "PostgreSql database version " + meta.getDatabaseProductVersion() + " not supported. Please use " + minVersion + " or later version.";
					return false;
				}
			}
		} catch (Exception e) {
			errorMessage = "Can't connect to server: " + e.getMessage();
			return false;
		}
		return true;
	}

	/** Why the last check failed; empty after a check that passed. */
	public String getErrorMessage() {
		return errorMessage;
	}
}

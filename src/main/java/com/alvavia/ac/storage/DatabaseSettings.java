package com.alvavia.ac.storage;

import com.google.gson.annotations.Expose;

/**
 * Settings kept in the database itself: the schema's internal version and the server version.
 */
public class DatabaseSettings {
	@Expose
	private int dbInternalVersion;
	@Expose
	private String dbServerVersion;

	public int getDbInternalVersion() {
		return dbInternalVersion;
	}

	public void setDbInternalVersion(int dbInternalVersion) {
		this.dbInternalVersion = dbInternalVersion;
	}

	public void setDbServerVersion(String dbServerVersion) {
		this.dbServerVersion = dbServerVersion;
	}
}

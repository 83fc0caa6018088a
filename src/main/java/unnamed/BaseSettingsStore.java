/*
 * Keeps database settings as one JSON row in a settings table. initialize must run before other
 * calls: it takes the SQL provider and Database from the MigrationContext, prefixes the table with
 * the schema and creates it with default content if absent; getSettings then loads and caches
 * lazily.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.storage.DatabaseSettings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

public abstract class BaseSettingsStore {
	private DatabaseSettings settings;
	public Gson gson;
	public String settingsTable = "settings";
	public Database connections;
	public SqlProvider queries;

	public final void initialize(MigrationContext context) {
		this.queries = context.handler;
		this.connections = context.connection;
		this.settingsTable = StoreUtils.joinPath(context.schemaName, settingsTable);
		GsonBuilder builder = new GsonBuilder();
		// Only fields marked with @Expose are written to or read from the stored JSON.
		builder.excludeFieldsWithoutExposeAnnotation();
		this.gson = builder.create();
		String prefix = context.schemaName;
		Database connection = this.connections;
		BaseSettingsStore store = this;
		DatabaseSettings setts = new DatabaseSettings();
		setts.setDbInternalVersion(5);
		// The SQL is built before the existence check but only run when the table is missing; the
		// table name and the JSON of the defaults are the format arguments.
		String sql = MessageFormat.format(store.queries.getSql(QueryType.CREATE), store.settingsTable,
			store.gson.toJson(setts));

		// Create the settings table with default content when it does not exist yet
		if(!connection.tableExists(prefix, "settings")) {
			store.connections.execute(sql);
		}
	}

	public final DatabaseSettings getSettings() {
		if(this.settings == null) {
			this.settings = this.loadSettings();
			// Null means no row or a failed query; defaults then pass through applySettings,
			// whereas a loaded value is cached without it.
			if(this.settings == null) {
				this.setSettings(new DatabaseSettings());
			}
		}

		return this.settings;
	}

	public final void setSettings(DatabaseSettings settings) {
		// Runs first, so a throwing applySettings leaves the old cached value.
		this.applySettings(settings);
		this.settings = settings;
	}

	public abstract void applySettings(DatabaseSettings settings);

	private DatabaseSettings loadSettings() {
		try(Database connection = this.connections) {
			Connection sqlConnection = connection.getConnection();
			try(Statement statement = sqlConnection.createStatement()) {
				try(ResultSet set = statement.executeQuery(
						MessageFormat.format(this.queries.getSql(QueryType.SELECT), this.settingsTable))) {
					if(!set.next()) {
						return null;
					}

					// Only the first column of the first row is parsed.
					return this.gson.fromJson(set.getString(1), DatabaseSettings.class);
				}
			}
		} catch(SQLException e) {
			DatabaseException.logError("Failed to load database settings", e);
			return null;
		}
	}
}

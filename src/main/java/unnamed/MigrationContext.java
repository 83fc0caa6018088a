/*
 * Mutable holder for the schema, connection, SQL provider, settings and owners used by store setup
 * and migration.
 */
package unnamed;

import com.alvavia.ac.storage.DatabaseSettings;

public final class MigrationContext {
    public String schemaName;
    public Database connection;
    public SqlProvider handler;
    public DatabaseSettings settings;
    public AirControlServer app;
    public Application database;
    public int statisticsMonths = 0;
}

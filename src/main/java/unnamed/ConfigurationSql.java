/*
 * Adds a CREATE template with an integer configId key, a deviceId, jsonb properties and bytea
 * configData, in that column order. Other query types go to ConfigSqlQueries.
 */
package unnamed;

/**
 * Configuration table sql queries.
 */
public final class ConfigurationSql extends ConfigSqlQueries {

    @Override
    public final String getSql(QueryType queryType) {
        if (QueryType.CREATE.equals(queryType)) {
            return "CREATE TABLE IF NOT EXISTS {0} (" +
                   "configId integer PRIMARY KEY, " +
                   "deviceId integer, " +
                   "properties jsonb, " +
                   "configData bytea" +
                   ")";
        }

        return super.getSql(queryType);
    }

}

/*
 * For CREATE, builds a one-column settings table holding the literal {1} cast to jsonb.
 * MessageFormat turns the doubled quotes into single quotes.
 */
package unnamed;

public final class SettingsSqlTemplates extends StandardSqlQueries {
    @Override
    public final String getSql(QueryType queryType) {
        switch (queryType) {
            case CREATE:
                return "CREATE TABLE {0} (data) AS SELECT ''{1}''::jsonb";
            default:
                return super.getSql(queryType);
        }
    }
}

package unnamed;

public final class CrcTableSqlStatements extends SqlQueryBuilder
{
    /**
     * Return the SQL template for the given query type.
     *
     * <p>Only the CREATE statement is overridden; all other types come from
     * the superclass.</p>
     *
     * @param queryType the query type to resolve
     * @return SQL template for the requested operation
     */
    @Override
    public final String getSql(QueryType queryType)
    {
        String sql;
        switch (queryType)
        {
        // The CRC column is the primary key, so two payloads with the same checksum cannot both be
        // inserted.
        case CREATE:
            sql = "CREATE TABLE IF NOT EXISTS {0} (crc integer PRIMARY KEY, guid bytea, key text)";
            break;

        default:
            sql = super.getSql(queryType);
            break;
        }
        return sql;
    }
}

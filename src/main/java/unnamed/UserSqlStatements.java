package unnamed;

/**
 * DefaultSqlQueries subclass that overrides specific query statements for users.
 *
 * <p>This class customizes the insert, update, and validate SQL templates
 * used by the user table. The {@link #getSql(QueryType)} method returns the
 * user-specific statement for those query types and delegates to the
 * superclass for all other types.</p>
 *
 * Inputs: a {@link QueryType} value.
 * Outputs: the SQL template string for that query type (or the superclass
 * template when there is no override).
 */
public final class UserSqlStatements extends DefaultSqlQueries
{
    /**
     * Return the SQL template for a given user-query type.
     *
     * <p>This method selects a user-specific SQL template based on the
     * supplied {@link QueryType}. Only a subset of types are overridden here;
     * all others fall back to the superclass implementation.</p>
     *
     * @param queryType the type of query to retrieve
     * @return SQL template for the specified {@code queryType}
     */
    @Override
    public final String getSql(QueryType queryType)
    {
        // INSERT returns at once; the other cases set sql and fall through to the shared return.
        String sql = "";
        switch (queryType)
        {
        case INSERT:
            // Expects exactly three columns in table order, matching the three parameters.
            return "INSERT INTO {0} VALUES (?, ?, ?)";
            
        default:
            sql = super.getSql(queryType);
            break;

        case VALIDATE:
            sql = "SELECT passwordHash, bcryptHash FROM {0} WHERE name = ?";
            break;
            
        case UPDATE:
            // The last parameter is the old name, so a rename is done in the same statement.
            sql = "UPDATE {0} SET name = ?, passwordHash = ?, bcryptHash = ? WHERE name = ?";
            break;
        }
        return sql;
    }
}

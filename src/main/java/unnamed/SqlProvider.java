/*
 * Maps a QueryType to a MessageFormat SQL template whose {0} is the table name.
 */
package unnamed;

public interface SqlProvider
{
    String getSql(QueryType type);
}

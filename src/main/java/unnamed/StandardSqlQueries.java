/*
 * Supplies MessageFormat SELECT and UPDATE templates taking the table as {0}; any other query type
 * throws DatabaseException.
 */
package unnamed;

public class StandardSqlQueries implements SqlProvider {
	@Override
	public String getSql(QueryType type) {
		switch(type) {
			case SELECT:
				return "SELECT * FROM {0}";
			case UPDATE:
				return "UPDATE {0} SET data = ?";
			default:
				throw new DatabaseException("Sql \'" + type + "\' query not supported.");
		}
	}
}

/*
 * Supplies task log SQL; SINGLE_SELECT uses String.format placeholders for table and task id,
 * while INSERT and DELETE take MessageFormat {0}.
 */
package unnamed;

public class TaskLogQueries implements SqlProvider {
	@Override
	public String getSql(QueryType type) {
		switch(type) {
			case SINGLE_SELECT:
				return "SELECT * FROM %s WHERE taskId = %d";
			case INSERT:
				return "INSERT INTO {0} VALUES (?, ?, ?)";
			case DELETE:
				return "TRUNCATE TABLE {0}";
			default:
				throw new DatabaseException("Sql \'" + type + "\' query not supported.");
		}
	}
}

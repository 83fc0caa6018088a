package unnamed;

/**
 * SQL templates where {0} is replaced by the table name through MessageFormat.
 */
public class SqlQueryBuilder
implements SqlProvider {
   @Override
   public String getSql(QueryType type) {
      switch (type) {
         case SELECT: {
            return "SELECT * FROM {0}";
         }
         case INSERT: {
            // Values are bound in the order crc, guid, key.
            return "INSERT INTO {0} (crc, guid, key) VALUES (?, ?, ?)";
         }
         case UPDATE: {
            return "UPDATE {0} SET key = ? WHERE crc = ?";
         }
         case DELETE: {
            return "DELETE FROM {0}";
         }
      }
      // Reached by any query type without a template, CREATE included.
      throw new DatabaseException("Sql '" + type + "' query not supported.");
   }
}

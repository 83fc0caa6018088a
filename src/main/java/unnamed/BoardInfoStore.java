package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for a table of board information; each row holds an integer key in column one and a JSON
 * string map in column two.
 */
public abstract class BoardInfoStore
implements Storage {
   private SqlProvider queries;
   public Database connections;
   public String tableName = "board_info";
   private Type boardType;
   public Gson gson;

   /**
    * Must run before load, since it sets the queries, connection, JSON type and schema-qualified
    * table name that load relies on.
    */
   public final void initialize(MigrationContext migrations) {
      this.queries = migrations.handler;
      this.gson = new Gson();
      this.boardType = new StringMapTypeToken(this).getType();
      this.connections = migrations.connection;
      // The table name gains the schema as a prefix, so calling initialize twice would prefix it
      // twice.
      this.tableName = StoreUtils.joinPath(migrations.schemaName, this.tableName);
      String sql = MessageFormat.format(this.queries.getSql(QueryType.CREATE), this.tableName);
      this.connections.execute(sql);
   }

   @Override
   public final Map<String, byte[]> load() {
      Map<String, byte[]> boards = new HashMap<String, byte[]>();
      // The shared connection is closed together with the statement when the block ends.
      try (Database connection = this.connections;
           Statement statement = connection.getConnection().createStatement();
           ResultSet rs = statement.executeQuery(MessageFormat.format(this.queries.getSql(QueryType.SELECT), this.tableName))) {
         while (rs.next()) {
            String key = Integer.toString(rs.getInt(1));
            String value = rs.getString(2);
            // Each row's JSON is read as a string-to-string map and re-encoded as bytes under the
            // row key as text.
            Map<String, String> keyValues = (Map<String, String>)this.gson.fromJson(value, this.boardType);
            boards.put(key, DeviceConfigHelper.serializeKeyValues(keyValues));
         }
      }
      catch (SQLException e) {
         // A SQL failure is only logged, so callers get the rows read so far.
         DatabaseException.logError("Failed to extract board information", e);
      }
      return boards;
   }
}

/*
 * Keeps TaggedField records in a PostgreSQL table as jsonb values keyed by the field id. Bulk
 * saves stream through BinaryTableCopier, using a TaggedFieldBinder that serializes with this
 * store's Gson. addField inserts one field. insertJsonBatch inserts prepared id and json pairs,
 * sent in chunks of 250. Both use the INSERT template with the table name in {0}. They commit on
 * success, and on SQLException they roll back and log the error without rethrowing it.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.alvavia.ac.statstracker.TaggedField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import lombok.SneakyThrows;
import org.postgresql.util.PGobject;

public final class TaggedFieldPgStore extends AbstractFieldStore {

    @Override
    public final void save(List<TaggedField> items) {
        BinaryTableCopier<TaggedField> binder = new BinaryTableCopier<>(tableName, 0, 2, new TaggedFieldBinder(this));
        binder.writeBatch(items, connection);
    }

    @Override
    @SneakyThrows
    public final void addField(TaggedField item) {
        try (Database handle = connection) {
            Connection c = handle.getConnection();
            final String sql = MessageFormat.format(queries.getSql(QueryType.INSERT), tableName);
            try (PreparedStatement preparedStatement = c.prepareStatement(sql)) {

                // The INSERT template takes the id first and the jsonb data second.
                preparedStatement.setInt(1, item.id);
                final PGobject dataObject = new PGobject();
                dataObject.setType("jsonb");
                dataObject.setValue(gson.toJson(item, TaggedField.class));
                preparedStatement.setObject(2, dataObject);
                preparedStatement.execute();
                handle.commit();
            } catch (SQLException e) {
                handle.rollback();
                DatabaseException.logError("Failed to insert tagged field information", e);
            }
        }
    }

    @SneakyThrows
    public final void insertJsonBatch(List<JsonObject> items) {
        try (Database handle = connection) {
            Connection c = handle.getConnection();
            final String sql = MessageFormat.format(queries.getSql(QueryType.INSERT), tableName);
            try (PreparedStatement preparedStatement = c.prepareStatement(sql)) {

                // i counts the rows added so far. With 520 items, chunks are sent after rows 250
                // and 500, and the final executeBatch sends the last 20.
                for (int i = 0; i < items.size(); ) {
                    JsonObject item = items.get(i++);
                    preparedStatement.setInt(1, item.get("id").getAsInt());
                    // Each item needs an integer "id" and a "json" object. A missing key leads to
                    // a NullPointerException, which the SQLException handler does not catch.
                    JsonObject jsonData = item.get("json").getAsJsonObject();
                    final PGobject dataObject = new PGobject();
                    dataObject.setType("jsonb");
                    dataObject.setValue(gson.toJson(jsonData, JsonObject.class));
                    preparedStatement.setObject(2, dataObject);
                    preparedStatement.addBatch();
                    if (i % 250 == 0) preparedStatement.executeBatch();
                }

                // This sends any rows left over from the last full chunk. With exactly 250 items
                // it sends an empty batch.
                preparedStatement.executeBatch();
                // One commit follows every chunk. An SQLException from any chunk leads to a
                // rollback instead.
                handle.commit();
            } catch (SQLException e) {
                handle.rollback();
                DatabaseException.logError("Failed to insert tagged fields information", e);
            }
        }
    }

}

/*
 * Keeps tree Node objects in a PostgreSQL table as jsonb values keyed by an integer id. Bulk saves
 * stream through BinaryTableCopier, using a NodeBinder that writes each node's id and JSON. Single
 * inserts, single updates and batch updates from raw JSON objects use prepared statements built
 * from the INSERT and UPDATE templates, with the table name put into {0}. Those statement-based
 * writes commit on success. On SQLException they roll back and log the error, and they do not
 * rethrow it.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.alvavia.lib.tree.Node;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import lombok.SneakyThrows;
import org.postgresql.util.PGobject;

public final class NodePgStore extends AbstractNodeStore {

    @Override
    public final void saveNodes(List<Node> nodes) {
        // NodeBinder gets this store so that it serializes nodes with the same Gson instance that
        // the statement-based writes use.
        BinaryTableCopier<Node> binder = new BinaryTableCopier<>(tableName, 0, 2, new NodeBinder(this));
        binder.writeBatch(nodes, connection);
    }

    @Override
    @SneakyThrows
    public final void update(Node node) {
        try (Database handle = connection) {
            Connection c = handle.getConnection();
            final String sql = MessageFormat.format(queries.getSql(QueryType.UPDATE), tableName);
            try (PreparedStatement preparedStatement = c.prepareStatement(sql)) {

                // The UPDATE template takes the jsonb data as its first parameter and the node id
                // as its second, which is the reverse of the order that insert binds.
                preparedStatement.setObject(1, toPgObject(node));
                preparedStatement.setInt(2, node.getId());
                preparedStatement.execute();
                handle.commit();
            } catch (SQLException e) {
                handle.rollback();
                DatabaseException.logError("Failed to update node", e);
            }
        }
    }

    @SneakyThrows
    public final void updateJsonBatch(List<JsonObject> items) {
        try (Database handle = connection) {
            Connection c = handle.getConnection();
            final String sql = MessageFormat.format(queries.getSql(QueryType.UPDATE), tableName);
            try (PreparedStatement preparedStatement = c.prepareStatement(sql)) {

                // The counter is incremented while an item is read, so i is the number of rows
                // added so far. With 600 items the batch is sent after rows 250 and 500, and the
                // final executeBatch sends the last 100.
                for (int i = 0; i < items.size(); ) {
                    JsonObject item = items.get(i++);
                    // Each item needs a "json" object and an integer "id". A missing key makes get
                    // return null, and the NullPointerException that follows is not caught by the
                    // SQLException handler.
                    JsonObject jsonData = item.get("json").getAsJsonObject();
                    final PGobject dataObject = new PGobject();
                    dataObject.setType("jsonb");
                    dataObject.setValue(gson.toJson(jsonData, JsonObject.class));
                    preparedStatement.setObject(1, dataObject);
                    preparedStatement.setInt(2, item.get("id").getAsInt());
                    preparedStatement.addBatch();
                    if (i % 250 == 0) preparedStatement.executeBatch();
                }

                preparedStatement.executeBatch();
                // A single commit follows all the chunks, so the whole list is committed at once,
                // or the handler rolls it back on SQLException.
                handle.commit();
            } catch (SQLException e) {
                handle.rollback();
                DatabaseException.logError("Failed to update node", e);
            }
        }
    }

    @Override
    @SneakyThrows
    public final void insert(Node node) {
        try (Database handle = connection) {
            Connection c = handle.getConnection();
            final String sql = MessageFormat.format(queries.getSql(QueryType.INSERT), tableName);
            try (PreparedStatement preparedStatement = c.prepareStatement(sql)) {

                // The INSERT template binds the id first and the jsonb data second.
                preparedStatement.setInt(1, node.getId());
                preparedStatement.setObject(2, toPgObject(node));
                preparedStatement.execute();
                handle.commit();
            } catch (SQLException e) {
                handle.rollback();
                DatabaseException.logError("Failed to update node", e);
            }
        }
    }

    /**
     * The jsonb type makes the driver send the JSON string as jsonb rather than as text.
     * SneakyThrows covers the SQLException that setValue declares.
     */
    @SneakyThrows
    private PGobject toPgObject(Node node) {
        final PGobject dataObject = new PGobject();
        dataObject.setType("jsonb");
        dataObject.setValue(gson.toJson(node, Node.class));
        return dataObject;
    }


}

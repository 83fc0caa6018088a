/*
 * Reads and writes rows of name, comment and value strings in one SQL table, taking each statement
 * from the SqlProvider in queries and putting tableName in place of its {0} through MessageFormat.
 * Every public method opens its connection from the shared connectionProvider inside
 * try-with-resources, so that provider is closed at the end of every call and has to serve the
 * next one. Writes commit on success and roll back on an SQLException. SQL errors are logged and
 * swallowed, so callers get a possibly partial list, no effect, or false instead of an exception.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUserStore implements EntryStore {

    public Database connectionProvider;
    public SqlProvider queries;
    public String tableName = "users";

    @Override
    public final List<BinaryStringPair> getItems() {
        List<BinaryStringPair> users = new ArrayList();

        try (Database connectionProvider = this.connectionProvider) {
            Connection connection = connectionProvider.getConnection();
            try (Statement statement = connection.createStatement()) {
                // Columns are read by position, so the SELECT must return name, comment and value
                // in that order; on a table made by the default CREATE with SELECT *, these are
                // name, passwordHash and bcryptHash.
                try (ResultSet result = statement.executeQuery(MessageFormat.format(queries.getSql(QueryType.SELECT), tableName))) {
                    while (result.next()) {
                        BinaryStringPair user = new BinaryStringPair();
                        user.key = result.getString(1);
                        user.comment = result.getString(2);
                        user.value = result.getString(3);
                        users.add(user);
                    }
                }
            }
        }
        catch (SQLException e) {
            DatabaseException.logError("Failed to extract authentication information", e);
        }

        return users;
    }

    @Override
    public final void putItem(String oldName, BinaryStringPair item) {

        try (Database connectionProvider = this.connectionProvider) {
            Connection connection = connectionProvider.getConnection();
            String sqlQuery = MessageFormat.format(this.queries.getSql(QueryType.UPDATE), tableName);

            try (PreparedStatement sql = connection.prepareStatement(sqlQuery)) {
                sql.setString(1, item.key);
                // The second parameter is the comment of the item, written by an update.
                sql.setString(2, item.comment);
                sql.setString(3, item.value);
                // The fourth parameter picks the row by its current name, so the key in item can
                // rename it; the UPDATE template must list its placeholders in this order.
                sql.setString(4, oldName);
                sql.execute();
                connectionProvider.commit();
            }
            catch (SQLException e) {
                connectionProvider.rollback();
                DatabaseException.logError("Failed to update authentication information", e);
            }
        }
    }

    @Override
    public final void addItem(BinaryStringPair item) {
        try (Database connectionProvider = this.connectionProvider) {
            Connection connection = connectionProvider.getConnection();
            String sqlQuery = MessageFormat.format(this.queries.getSql(QueryType.INSERT), tableName);

            try (PreparedStatement sql = connection.prepareStatement(sqlQuery)) {
                sql.setString(1, item.key);
                sql.setString(2, item.comment);
                sql.setString(3, item.value);
                sql.execute();
                connectionProvider.commit();
            }
            catch (SQLException e) {
                connectionProvider.rollback();
                DatabaseException.logError("Failed to insert authentication information", e);
            }
        }
    }

    // Checks the stored hash of the user; the second column wins when it is set.
    @Override
    public final boolean updateItem(String oldBcryptHash, String oldPasswordHash, BinaryStringPair newUser) {
        try (Database connectionProvider = this.connectionProvider) {

            try (PreparedStatement sql = connectionProvider.getConnection().prepareStatement(
                    MessageFormat.format(this.queries.getSql(QueryType.VALIDATE), tableName))) {
                sql.setString(1, newUser.key);


                try (ResultSet result = sql.executeQuery()) {
                    // Returns false when no row matches the key or both hash columns are null or
                    // empty; newUser supplies only the key that is looked up.
                    if (result.next()) {
                        String str;
                        if ((str = result.getString(2)) != null && !str.isEmpty()) {
                            // Comparison is exact string equality, so a null oldBcryptHash gives
                            // false here.
                            return str.equals(oldBcryptHash);
                        }
                        if ((str = result.getString(1)) != null && !str.isEmpty()) {
                            return str.equals(oldPasswordHash);
                        }
                    }
                }
            }

        }
        catch (SQLException e) {
            DatabaseException.logError("Failed to insert authentication information", e);
        }

        return false;
    }
}

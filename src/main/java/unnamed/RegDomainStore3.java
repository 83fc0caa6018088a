/*
 * Loads and saves one RegDomainStore object as a single binary blob in a JDBC table, using the
 * provider's SELECT and REPLACE patterns. The queries and connections fields are public and have
 * no setup method here, so both must be assigned before load or save is called.
 */
package unnamed;

import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

public final class RegDomainStore3 implements RegDomainStore2 {
    public SqlProvider queries;
    public Database connections;
    public String tableName = "registry_domain";

    @Override
    @SneakyThrows
    public final RegDomainStore load() {
        try (Database db = connections;
             Statement stmt = db.getConnection().createStatement();
             ResultSet result = stmt.executeQuery(MessageFormat.format(queries.getSql(QueryType.SELECT), tableName))) {
            // Only the first row is read; column 1 holds the bytes written by save.
            if (result.next()) {
                byte[] data = result.getBytes(1);
                BinarySerializer in = new BinarySerializer(data);
                return (RegDomainStore) in.readObject(1, null);
            }
        } catch (SQLException e) {
            DatabaseException.logError("Failed to extract regulatory domain information", e);
        }
        // No row, or a SQLException, gives a new RegDomainStore instead of null.
        return new RegDomainStore();
    }

    @Override
    @SneakyThrows
    public final void save(RegDomainStore payload) {
        try (Database db = connections) {
            Connection conn = db.getConnection();
            String sql = MessageFormat.format(queries.getSql(QueryType.REPLACE), tableName);
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {

                BinarySerializer out = new BinarySerializer();
                out.writeObject(payload, 1);
                stmt.setBytes(1, out.toByteArray());

                stmt.execute();
                db.commit();
            } catch (SQLException e) {
                // Unlike the config backup insert, the failure is rolled back and logged but not
                // rethrown, so save returns normally after a failed write.
                db.rollback();
                DatabaseException.logError("Failed to extract regulatory domain information", e);
            }
        }
    }
}

/*
 * Stores binary payloads in a table named shared_keys, which gets a schema prefix on initialize,
 * and keeps one payload's data as the key returned by getChecksum. initialize must run first: it
 * sets the SQL provider and database, creates the table and loads every row. If no row marks a
 * key, it generates random UUID bytes and inserts them with empty extra data. Extra data is stored
 * encrypted and Base64-encoded, and a row whose extra data decodes to nothing is taken as the key
 * row. Load failures make initialize throw; insert and update failures are rolled back and logged.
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

import org.apache.commons.codec.binary.Base64;

public abstract class SharedKeyStore implements SegmentStorage{

    private SqlProvider queries;
    public Database database;
    public String tableName = "shared_keys";

    /**
     * Holds the data of the last loaded row with empty extra data, or freshly generated bytes.
     */
    private byte[] key;

    /**
     * Reset and set by each getSegments call.
     */
    private boolean loadFailed;

    public SharedKeyStore() {}

    public final void initialize(MigrationContext context) {
        queries = context.handler;
        database = context.connection;
        tableName = StoreUtils.joinPath(context.schemaName, tableName);
        String createSql = MessageFormat.format(queries.getSql(QueryType.CREATE), tableName);
        database.execute(createSql);
        getSegments();
        // Stops here so that an unreadable table does not lead to a second key row being inserted.
        if (loadFailed) {
            throw new IllegalStateException("Failed to load stored key");
        }
        if (key == null) {
            key = SharedUtils.randomUuidBytes();
            BinaryPayload credentials = new BinaryPayload(key);
            // Empty extra data is what marks this row as the key when it is loaded again.
            credentials.extraData = new byte[0];
            addSegment(credentials);
        }
    }

    @Override
    public final List<BinaryPayload> getSegments() {
        List<BinaryPayload> items = new ArrayList<>();
        loadFailed = false;
        // the connection itself stays open; only the statement and the database handle are closed
        try (Database db = database; Statement stmt = db.getConnection().createStatement();) {

            String sql = MessageFormat.format(queries.getSql(QueryType.SELECT), tableName);

            try (ResultSet res = stmt.executeQuery(sql)) {
                while (res.next()) {
                    BinaryPayload credentials = new BinaryPayload();
                    credentials.data = res.getBytes(2);
                    String base64decryptedPass = res.getString(3);
                    // Column 2 holds the raw data and column 3 the encrypted Base64 extra data; a
                    // null or empty column 3 yields an empty array.
                    credentials.extraData = base64decryptedPass != null && !base64decryptedPass.isEmpty() ? SharedUtils.decryptFrame(Base64.decodeBase64(base64decryptedPass), EncodedBytesA.getDecoded()) : new byte[0];
                    // If several rows have empty extra data, the last one read becomes the key.
                    if (credentials.extraData.length == 0) {
                        key = credentials.data;
                    }
                    items.add(credentials);
                }
            }
        } catch (SQLException dae) {
            DatabaseException.logError("Failed to extract authentication information", dae);
            loadFailed = true;
        }

        return items;
    }

    @Override
    public final byte[] getChecksum() {
        return key;
    }

    @Override
    public final void updateSegment(BinaryPayload credentials) {
        try (Database db = database) {
            Connection con = db.getConnection();

            String sql = MessageFormat.format(queries.getSql(QueryType.UPDATE), tableName);

            // Binds the encrypted extra data first and the CRC32 of the data second, matching the
            // placeholder order of the UPDATE SQL.
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                ps.setString(1, encryptToBase64(credentials.extraData));
                ps.setInt(2, SharedUtils.crc32(credentials.data));
                ps.execute();
                db.commit();
            } catch (SQLException dae) {
                db.rollback();
                DatabaseException.logError("Failed to update authentication information", dae);
            }
        }
    }

    @Override
    public final void addSegment(BinaryPayload credentials) {
        try (Database db = database) {
            Connection con = db.getConnection();

            String sql = MessageFormat.format(queries.getSql(QueryType.INSERT), tableName);
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                // Binds in the order CRC32 of the data, raw data, then encrypted extra data,
                // matching the INSERT placeholders.
                ps.setInt(1, SharedUtils.crc32(credentials.data));
                ps.setBytes(2, credentials.data);
                ps.setString(3, encryptToBase64(credentials.extraData));
                ps.execute();
                db.commit();
            } catch (SQLException dae) {
                db.rollback();
                DatabaseException.logError("Failed to insert authentication information", dae);
            }
        }
    }

    /**
     * A null input returns an empty string, which getSegments reads back as empty extra data, so
     * that row then counts as a key row.
     */
    public static String encryptToBase64(byte[] credentials) {
        if (credentials == null) {
            return "";
        }
        return Base64.encodeBase64String(SharedUtils.encryptFrame(credentials, EncodedBytesA.getDecoded()));
    }
}

/*
 * Bulk-loads a batch of records into a PostgreSQL table by emptying the table and then streaming
 * an in-memory binary COPY payload into it. writeBatch truncates the table and then calls
 * encodeBinary. That builds the header and then, for each item, the field count followed by each
 * field's length and bytes taken from the codec. The pooled connection is then unwrapped to the
 * driver connection so CopyManager can send the payload, and the work is committed. Any IO or SQL
 * failure rolls back and logs instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Iterator;

import org.apache.commons.dbcp2.DelegatingConnection;
import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;

public final class BinaryTableCopier<T> implements BatchWriter<T> {
    private int flags;
    private int fieldCount;
    private RecordCodec<T> valueSource;
    private String tableName;

    /**
     * MessageFormat puts the table name at {0}, and CASCADE also empties tables whose foreign keys
     * reference this one.
     */
    public String truncateSql = "TRUNCATE TABLE {0} CASCADE";
    private String copySql = "COPY {0} FROM STDIN (FORMAT binary)";
    // signature that starts PostgreSQL's binary COPY format
    private static byte[] binarySignature = new byte[] {'P', 'G', 'C', 'O', 'P', 'Y', '\n', (byte) 255, '\r', '\n', '\0'};

    public BinaryTableCopier(String tableName, int flags, int fieldCount, RecordCodec<T> valueSource) {
        this.flags = flags;
        this.fieldCount = fieldCount;
        this.valueSource = valueSource;
        this.tableName = tableName;
    }

    @Override
    public final void writeBatch(Iterable<T> list, Database db) {
        // The session is closed when the method ends. commit is reached only when encoding
        // returned bytes and copyIn finished, and a failure at any step goes to rollback.
        try (Database session = db) {
            Connection connection = db.getConnection();
            try (Statement statement = connection.createStatement()) {
                statement.execute(MessageFormat.format(truncateSql, tableName));

                byte[] buffer;
                // A null buffer means encodeBinary already logged a failure, so nothing is copied
                // or committed.
                if( (buffer = encodeBinary(flags, fieldCount, list, valueSource)) != null) {
                    try (ByteArrayInputStream input = new ByteArrayInputStream(buffer)) {
                        // CopyManager needs the driver's own BaseConnection, so the DBCP wrapper
                        // is unwrapped here. The cast assumes the connection came from a DBCP
                        // pool.
                        Connection delegate = ((DelegatingConnection) connection).getInnermostDelegateInternal();
                        CopyManager copyManager = new CopyManager((BaseConnection) delegate);
                        copyManager.copyIn(MessageFormat.format(copySql, tableName), input);
                        db.commit();
                    }
                }
            } catch (IOException | SQLException ex) {
                db.rollback();
                DatabaseException.logError(new StringBuilder("Failed to copy data to table '").append(tableName).append("'").toString(), ex);
            }
        }
    }

    /**
     * Writes the 11-byte signature, the 4-byte flags and a zero header-extension length, then one
     * tuple per item. Any exception, including one from the codec, is logged and turns into a null
     * result.
     */
    private static byte[] encodeBinary(int flags, int fieldCount, Iterable taskData, RecordCodec payload) {
        try {
            try (final ByteArrayOutputStream binaryStream = new ByteArrayOutputStream()) {
                binaryStream.write(binarySignature);

                // flags field
                binaryStream.write(ByteBuffer.allocate(4).putInt(flags).array());

                // header extension field
                binaryStream.write(ByteBuffer.allocate(4).putInt(0).array());

                // fieldCount
                byte[] fldCnt = ByteBuffer.allocate(2).putShort((short) fieldCount).array();

                Iterator iter = taskData.iterator();

                while(iter.hasNext()) {
                    Object item = iter.next();

                    // Each tuple starts with the 16-bit field count, big-endian as ByteBuffer
                    // writes by default, so a fieldCount of 3 gives the bytes 00 03.
                    binaryStream.write(fldCnt);

                    for (int fld = 0; fld < fieldCount; fld++) {
                        // The 32-bit length prefix comes from sizeOf and must match the length of
                        // the array serialize returns, or the server misreads every later field.
                        // For example, a size of 8 writes 00 00 00 08.
                        binaryStream.write(ByteBuffer.allocate(4).putInt(payload.sizeOf(fld, item)).array());
                        binaryStream.write(payload.serialize(fld, item));
                    }
                }

                return binaryStream.toByteArray();
            }
        } catch (Exception ex) {
            Loggers2.serverLog.error("Data copy failed.", ex);
        }
        return null;
    }
}

/*
 * Stores task logs as rows of id or kind, GMT timestamp and byte payload in one table, using SQL
 * templates from the supplied SqlProvider. Writes insert one row and commit, rolling back and
 * logging on failure; readBytes fetches one row's payload by task id and flush truncates the
 * table. The iterator methods are not supported and throw.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Calendar;

public final class TaskLogStore2 implements TaskSegmentIterator {
	private Calendar calendar = StoreUtils.newGmtCalendar();
	public String tableName = "task_logs";
	public Database connections;
	public SqlProvider queries;

	@Override
	public final boolean hasNext() {
		throw new UnsupportedOperationException("hasNext() not implemented");
	}

	@Override
	public final SegmentRecord next() {
		throw new UnsupportedOperationException("next() not implemented");
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("remove() not implemented");
	}

	@Override
	public final byte[] readBytes(int recordId) {
		try(Database connection = this.connections) {
			Connection sqlConnection = connection.getConnection();
			try(Statement statement = sqlConnection.createStatement()) {
				// SINGLE_SELECT is a String.format template, so the table name fills %s and
				// recordId fills %d.
				String format = String.format(this.queries.getSql(QueryType.SINGLE_SELECT), this.tableName,
					recordId);
				try(ResultSet set = statement.executeQuery(format)) {
					if(!set.next()) {
						// No matching row and a failed query both give null.
						return null;
					}

					// Column 3 is the payload, matching the third placeholder of the insert.
					return set.getBytes(3);
				}
			}
		} catch(SQLException e) {
			DatabaseException.logError("Failed to load task " + recordId + " logs.", e);
			return null;
		}
	}

	@Override
	public final void addRecord(SegmentRecord record) {
		try(Database connection = this.connections) {
			try(PreparedStatement statement = connection.getConnection().prepareStatement(
					MessageFormat.format(this.queries.getSql(QueryType.INSERT), this.tableName))) {
				statement.setInt(1, record.kind);
				// record.timestamp is taken as epoch milliseconds and stored through the GMT
				// calendar.
				statement.setTimestamp(2, new Timestamp(record.timestamp), this.calendar);
				statement.setBytes(3, record.payload);
				statement.execute();
				connection.commit();
			}
		} catch(SQLException e) {
			this.connections.rollback();
			DatabaseException.logError("Failed to save task log " + record.kind + " data.", e);
		}

	}

	@Override
	public final void enqueueTask(TaskBase task) {
		try(Database connection = this.connections) {
			try(PreparedStatement statement = connection.getConnection().prepareStatement(
					MessageFormat.format(this.queries.getSql(QueryType.INSERT), this.tableName))) {
				statement.setInt(1, task.id);
				// The row is stamped with the current time rather than a time taken from the task.
				statement.setTimestamp(2, new Timestamp(System.currentTimeMillis()), this.calendar);
				// Log entries are encoded into a 10240-byte buffer, then trimmed via
				// getTrimmedBytes before binding.
				BinarySerializer encoder = new BinarySerializer(new byte[10240]);
				task.saveLogEntries(encoder);
				byte[] logBytes = encoder.getTrimmedBytes();
				statement.setBytes(3, logBytes);
				statement.execute();
				connection.commit();
			}
		} catch(SQLException e) {
			this.connections.rollback();
			DatabaseException.logError("Failed to save task " + task.id + " logs.", e);
		}

	}

	@Override
	public final void flush() {
		try(Database connection = this.connections) {
			Connection sqlConnection = connection.getConnection();
			try(Statement statement = sqlConnection.createStatement()) {
				String deleteQuery = MessageFormat.format(this.queries.getSql(QueryType.DELETE), this.tableName);
				statement.execute(deleteQuery);
				connection.commit();
			} catch(SQLException e) {
				connection.rollback();
				DatabaseException.logError("Failed to truncate table " + this.tableName, e);
			}
		}
	}
}

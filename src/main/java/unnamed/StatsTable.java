/*
 * Generic SQL table of time-series nodes, where subclasses supply row mapping and the insert and
 * update statements. SQL text comes from the SqlProvider per query type, with the table name
 * filled in by MessageFormat. One in-memory latest node is kept: created at position 0, replaced
 * by loadLatest or setLatest, and reset to 0 by createTable. recordIterator reads stored rows
 * through a StatsTableIterator.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Iterator;

public abstract class StatsTable<T extends BaseStatsNode> {

	public Calendar createdAt = StoreUtils.newGmtCalendar();

	public String tableName;

	public T latest;
	public Database connector;

	public SqlProvider queries;

	public StatsTable(ScaleInfo spec, String tableName, Database database, SqlProvider queries) {
		this.latest = newRecord(0, spec);
		this.tableName = tableName;
		this.connector = database;
		this.queries = queries;
	}

	public final synchronized void createTable() {
		String q = MessageFormat.format(queries.getSql(QueryType.CREATE), tableName);

		connector.execute(q);

		latest.reset();
	}

	public final synchronized void saveRecord(T record) {
		// A position of 0 or less marks an unset node, such as the one made in the constructor or
		// after reset, and is never written.
		if (record.position <= 0)
			return;
		// A node marked persisted has been saved before and gets updated; otherwise inserted. It is
		// marked afterwards in both cases.
		if (record.persisted)
			updateRecord(record);
		else
			insertRecord(record);

		record.persisted = true;
	}

	public final synchronized void loadLatest() {
		// The Database is closed when this block ends; a SQL failure rolls back and is logged, and
		// if no record is read, latest keeps its value.
		try (Database db = this.connector) {
			try {
				Connection conn = db.getConnection();
				try (Statement statement = conn.createStatement()) {
					try (ResultSet rs = statement.executeQuery(MessageFormat.format(this.queries.getSql(QueryType.LATEST_SELECT), tableName))) {
						T record;
						if ((record = readRecord(rs)) != null) {
							this.latest = record;
						}
					}
				}
			} catch (SQLException e) {
				db.rollback();
				DatabaseException.logError("Failed to load latest time segment", e);
			}
		}
	}

	public abstract T readRecord(ResultSet rs);

	public abstract void updateRecord(T stats);

	public abstract void insertRecord(T stats);

	public abstract T newRecord(int timeAligned, ScaleInfo scale);

	public final T getLatest() {
		return this.latest;
	}

	public final void setLatest(T latest) {
		this.latest = latest;
	}

	/**
	 * Runs the provider's DELETE statement for this table; latest is left as it is.
	 */
	public final void dropTable() {
		String q1 = MessageFormat.format(queries.getSql(QueryType.DELETE), tableName);

		this.connector.execute(q1);
	}

	public final Iterator<T> recordIterator() {
		return new StatsTableIterator(this, tableName, this.connector, this.queries);
	}

	public final Database getConnector() {
		return this.connector;
	}
}

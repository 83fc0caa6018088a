/*
 * Loads alerts stored as JSON rows into Alert objects. init must run first: it builds the Gson
 * instance, takes the SQL provider and Database from the context, qualifies the table name with
 * the schema, and creates the table when it is missing. getAlerts then fills the provider's SELECT
 * template with that name and maps each row.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.model.alerts.Alert;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbstractAlertStore implements AlertHolder
{
    public String tableName = "alerts";
    private Calendar calendar = StoreUtils.newGmtCalendar();
    public Database database;
    public SqlProvider queries;
    public Gson gson;

    public void init(MigrationContext node)
    {
        GsonBuilder builder = new GsonBuilder();
        // Only fields carrying Gson's @Expose annotation take part in JSON conversion.
        builder.excludeFieldsWithoutExposeAnnotation();
        this.gson = builder.create();
        this.queries = node.handler;
        this.database = node.connection;
        // Every later template's {0} placeholder receives this schema-qualified name.
        this.tableName = StoreUtils.joinPath(node.schemaName, this.tableName);
        if(!this.database.tableExists(node.schemaName, "alerts"))
        {
            String query = MessageFormat.format(this.queries.getSql(QueryType.CREATE), this.tableName);
            this.database.execute(query);
        }

    }

    @Override
    public final List<Alert> getAlerts()
    {
        List<Alert> alerts = new ArrayList<>();

        // Closing the Database at the end of the try releases its connection, so the next call
        // opens a fresh one through getConnection.
        try(Database database = this.database; Statement statement1 = database.getConnection().createStatement(); ResultSet result = statement1.executeQuery(MessageFormat.format(this.queries.getSql(QueryType.SELECT), this.tableName))) {
            while(result.next())
            {
                // Column 4 holds the JSON body. Columns 1 to 3 then set id, device id and time,
                // replacing any values the JSON gave.
                String jsonAlert = result.getString(4);
                Alert alert = this.gson.fromJson(jsonAlert, Alert.class);
                alert.setId(result.getInt(1));
                alert.setDevId(result.getInt(2));
                // The GMT calendar makes the stored timestamp read as UTC before it becomes epoch
                // milliseconds.
                alert.setTime(Clock.fromMillis(result.getTimestamp(3, this.calendar).getTime()));
                alerts.add(alert);
            }
        }
        catch(SQLException e)
        {
            // Errors are logged, not thrown, so a failed read returns the alerts collected before
            // it, possibly none.
            DatabaseException.logError("Failed to read sql data", e);
        }

        return alerts;
    }
}

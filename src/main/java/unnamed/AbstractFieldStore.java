/*
 * Loads field definitions stored as JSON rows in a schema-qualified table. initialize must run
 * first: it takes the SQL provider and database from the migration context, prefixes the table
 * name with the schema, builds a Gson that reads only exposed fields, and creates the table. load
 * then selects every row, turns column 2 into a TaggedField, takes its id from column 1 and
 * applies its meta field.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.statstracker.TaggedField;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFieldStore implements FieldStore {

    public String tableName = "fields";
    public SqlProvider queries;
    public Database connection;
    public Gson gson;

    public final void initialize(MigrationContext context) {
        this.queries = context.handler;
        this.connection = context.connection;
        // The schema prefix is applied before the CREATE statement runs, so the table is created
        // under the qualified name.
        this.tableName = StoreUtils.joinPath(context.schemaName, this.tableName);

        final GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        this.gson = builder.create();

        final String query = MessageFormat.format(this.queries.getSql(QueryType.CREATE), this.tableName);
        this.connection.execute(query);
    }

    @Override
    public final List<TaggedField> load() {
        final List<TaggedField> fields = new ArrayList<TaggedField>();
        // The shared Database is closed when this block ends, whether or not the read succeeds.
        try (final Database database = this.connection) {
            try (Statement statement = database.getConnection().createStatement()) {
                try (ResultSet rs = statement.executeQuery(MessageFormat.format(this.queries.getSql(QueryType.SELECT), this.tableName))) {
                    while (rs.next()) {
                        int index = rs.getInt(1);

                        TaggedField field = this.gson.fromJson(rs.getString(2), TaggedField.class);
                        // The row's column 1 replaces any id the JSON carried.
                        field.id = index;
                        field.applyMetaField();
                        fields.add(field);
                    }
                }
            }
        } catch (SQLException e) {
            // A SQL failure is logged, not thrown, and the fields read up to that point are still
            // returned.
            DatabaseException.logError("Failed to extract fields information", e);
        }

        return fields;
    }

}

/*
 * Migrates the monitored property list. sync opens a nested database session, initializes a
 * tagged-field store and a node store on it, and indexes the stored tagged fields by kind and
 * interface name. It then hands new fields from load(), user rows and device rows to the subclass
 * hooks, writes all of them back and commits. The helpers addFieldEntry, addSingleDevView and
 * addReport edit JSON trees for those hooks, using the id index and a shared Gson instance, so
 * sync must fill the index before they run.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.alvavia.ac.statstracker.TaggedField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PropertyListUpdater {


    protected abstract List<JsonObject> load();

    protected abstract void saveFields(Iterable<JsonObject> fields);

    protected abstract void addViewEntry(JsonElement field, String viewName);

    public void sync(MigrationContext context) {


        // retrieve existing properties

        try (NestedDatabase d = new NestedDatabase(context.connection.dataSource)) {
            // Kept so queryFieldsByType reads through the same session.
            session = d;
            d.getConnection();
            // context now carries the nested session for the initialize calls below.
            context.connection = d;

            TaggedFieldPgStore recorder = new TaggedFieldPgStore();
            TaggedFieldSqlTemplates taggedFieldSqlTemplates = new TaggedFieldSqlTemplates();

            // The handler is set right before each initialize call, so each store is initialized
            // while context holds its own templates.
            context.handler = taggedFieldSqlTemplates;
            recorder.initialize(context);

            Loggers2.serverLog.debug("Updating monitored properties list for devices and users");
            NodePgStore snmpRecorder = new NodePgStore();
            NodeSqlTemplates nodeSqlTemplates = new NodeSqlTemplates();

            context.handler = nodeSqlTemplates;
            snmpRecorder.initialize(context);


            // Afterwards maxId is the highest stored id, so ids handed out by addFieldEntry start
            // above it.
            for (TaggedField r : recorder.load()) {
                maxId = Math.max(maxId, r.id);
                idByKey.put(key(r.kind, r.interfaceName), r.id);
            }

            // load() runs only after the index is filled.
            List<JsonObject> newTags = load();
            List<JsonObject> users = queryFieldsByType("com.alvavia.ac.model.nodes.User", snmpRecorder.tableName);
            for (JsonElement e : users) {
                addViewEntry(e, "apDetailViews");
                addViewEntry(e, "staDetailViews");
            }

            List<JsonObject> devices = queryFieldsByType("com.alvavia.ac.model.nodes.Device", snmpRecorder.tableName);

            saveFields(devices);

            recorder.insertJsonBatch(newTags);

            // Devices are appended to users so one batch update writes both row sets.
            users.addAll(devices);

            snmpRecorder.updateJsonBatch(users);
            d.commit();
        }
    }

    private Map<String, Integer> idByKey = new HashMap<>();
    private int maxId = 0;

    /**
     * Concatenates without a separator: kind 3 and "ath0" give "3ath0", and a null name gives
     * "3null".
     */
    private static String key(int kind, String interfaceName) {
        return kind + interfaceName;
    }

    /**
     * Skips keys already indexed. Otherwise it takes the next id (maxId 7 gives 8) and appends
     * {"id": 8, "json": {"kind": ..., "interfaceName": ...}} to fields, leaving interfaceName out
     * when it is null or empty; the key is recorded so a repeated call adds nothing.
     */
    final void addFieldEntry(int kind, String interfaceName, Collection<JsonObject> fields) {

        String key = key(kind, interfaceName);
        if (idByKey.containsKey(key)) {
            return;
        }

        ++maxId;
        String str = "{\"kind\": " + kind + ", \"interfaceName\": \"" + interfaceName + "\"}";
        if (interfaceName == null || interfaceName.isEmpty()) {
            str = "{\"kind\": " + kind + "}";
        }
        JsonObject e = gson.fromJson(str, JsonObject.class);

        JsonObject obj = new JsonObject();
        obj.add("id", new JsonPrimitive(maxId));
        obj.add("json", e);
        fields.add(obj);


        idByKey.put(key, maxId);

    }

    private NestedDatabase session;
    private Gson gson;

    /**
     * The Gson instance ignores fields without the Expose annotation; every parse in this class
     * produces a JsonObject.
     */
    PropertyListUpdater() {
        GsonBuilder obj = new GsonBuilder();
        obj.excludeFieldsWithoutExposeAnnotation();
        this.gson = obj.create();
    }

    /**
     * Looks for an "element" object in uiOpts whose propExpression equals the argument. Only when
     * none exists is a SingleDevPropView entry appended to views, with iface ath0, style 0 and
     * viewType 0 fixed and the other strings copied in as given.
     */
    final void addSingleDevView(String propName, String avgPeriod, String customName, String propExpression, JsonElement uiOpts, List<JsonElement> views) {

        String needle = "element";
        String fieldName = "propExpression";

        JsonElement oo = JsonPathUtil.findElement(uiOpts, new PropertyNames(needle), new JsonPropertyMatcher(fieldName, propExpression));

        if (oo == null) {
            String utf = "{" +
                    "\"type\": \"com.alvavia.ac.model.viewitems.SingleDevPropView\"," +
                    "\"element\": {" +
                    "\"iface\": \"ath0\"," +
                    "\"style\": 0," +
                    "\"propName\": \"" + propName + "\"," +
                    "\"viewType\": 0," +
                            "\"avgPeriod\": \"" + avgPeriod + "\"," +
                            "\"customName\": \"" + customName + "\"," +
                            "\"propExpression\": \"" + propExpression + "\"" +
                            "}" +
                            "}";
            JsonObject kind = gson.fromJson(utf, JsonObject.class);
            views.add(kind);
        }
    }

    /**
     * The key must already be indexed, from the stored fields or addFieldEntry, because an absent
     * id fails when converted to a string. preferences must be a JSON array; an entry with the
     * same id is left as is, otherwise one is appended with both intervals set to 30.
     */
    final void addReport(int kind, int reportingFlags, String interfaceName, JsonElement preferences) {

        String key = key(kind, interfaceName);
        Integer id = idByKey.get(key);
        String idStr = Integer.toString(id);

        JsonElement oo = JsonPathUtil.findElement(preferences, new PropertyNames(), new JsonPropertyMatcher("id", idStr));

        if (oo == null) {
            String utf = "{" + "\"id\": " + idStr + "," +
                    "\"reportingFlags\": " + Integer.toString(reportingFlags) +
                    "," + "\"samplingInterval\": 30," + "\"reportingInterval\": 30}";
            JsonObject preference = gson.fromJson(utf, JsonObject.class);
            preferences.getAsJsonArray().add(preference);
        }
    }


    /**
     * Selects rows whose data->>'type' equals type and wraps each as {"id": column 1, "json":
     * column 2 parsed}; on SQLException the error is logged and the rows read so far are returned.
     */
    private List<JsonObject> queryFieldsByType(String type, String tableName) {

        List<JsonObject> kinds = new ArrayList<>();

        try (Database db = session) {
            Connection connection = db.getConnection();
            try (Statement statement = connection.createStatement()) {

                String query = "SELECT * FROM " + tableName + " WHERE data->>'type' = '" + type + "'";

                try (ResultSet resultSet = statement.executeQuery(query)) {
                    while (resultSet.next()) {
                        JsonObject fields = new JsonObject();
                        fields.add("id", new JsonPrimitive(resultSet.getInt(1)));
                        JsonObject object = gson.fromJson(resultSet.getString(2), JsonObject.class);
                        fields.add("json", object);
                        kinds.add(fields);
                    }
                }
            }
        } catch (SQLException e) {
            DatabaseException.logError("Failed to migration", e);
        }
        return kinds;
    }


}

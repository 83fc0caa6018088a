/*
 * Stores a tree of Node objects as JSON rows keyed by node id. nodeIds tracks which ids are taken
 * to be in the table, and updateNode uses it to choose between UPDATE and INSERT. initialize must
 * run first: it builds the Gson with the custom adapters, binds the provider and database,
 * qualifies the table with the schema and creates it. getById adds to nodeIds as it loads, addNode
 * hands the whole tree to the subclass's saveNodes and then replaces nodeIds, and removeNode
 * deletes a node with all its descendants in one statement.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.FirmwareVersionDeserializer;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.json.JsonElementAdapter;
import com.alvavia.lib.json.JsonUIPropertiesSerializer;
import com.alvavia.lib.tree.Node;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractNodeStore implements NodeRegistry {

    public String tableName = "nodes";
    public Database connection;
    public SqlProvider queries;
    public Gson gson;
    /**
     * The insert-or-update choice in updateNode depends only on this set, which getById, addNode,
     * removeNode and updateNode all change.
     */
    private Collection<Integer> nodeIds = new HashSet<Integer>();

    public final void initialize(MigrationContext context) {
        final GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        // This one adapter instance is registered for each of the five types below.
        JsonElementAdapter jeTypeAdapter = new JsonElementAdapter();
        builder.registerTypeAdapter(Node.class, jeTypeAdapter);
        builder.registerTypeAdapter(ItemView.class, jeTypeAdapter);
        builder.registerTypeAdapter(Expression.class, jeTypeAdapter);
        builder.registerTypeAdapter(HardwareItem.class, jeTypeAdapter);
        builder.registerTypeAdapter(TextSource.class, jeTypeAdapter);
        JsonUIPropertiesSerializer defTypeAdapter = new JsonUIPropertiesSerializer();
        // The token stands for Map<String, Object>, so this serializer applies to that exact
        // parameterized type.
        builder.registerTypeAdapter(new JsonMapTypeToken().getType(), defTypeAdapter);
        FirmwareVersionDeserializer firmwareTypeAdapter = new FirmwareVersionDeserializer();
        builder.registerTypeAdapter(FirmwareVersion.class, firmwareTypeAdapter);
        this.gson = builder.create();


        this.queries = context.handler;
        this.connection = context.connection;
        this.tableName = StoreUtils.joinPath(context.schemaName, this.tableName);

        final String query = MessageFormat.format(this.queries.getSql(QueryType.CREATE), this.tableName);
        this.connection.execute(query);
    }

    @Override
    public final void reset() {
        // no implementation
    }

    @Override
    public final void allocateDataChunk() {
        // no implementation
    }

    @Override
    public final Map<Integer, Node> getById() {
        final Map<Integer, Node> nodes = new HashMap<Integer, Node>();
        try (final Database database = this.connection) {
            try (Statement statement = database.getConnection().createStatement()) {
                // SELECT * relies on column order: column 1 is the node id and column 2 the JSON.
                try (ResultSet rs = statement.executeQuery(MessageFormat.format(this.queries.getSql(QueryType.SELECT), this.tableName))) {
                    while (rs.next()) {
                        String data = rs.getString(2);
                        final Node n = this.gson.fromJson(data, Node.class);
                        // processAfterLoad runs before the column 1 id is assigned, so it sees
                        // whatever id the JSON held.
                        n.processAfterLoad();
                        n.id = rs.getInt(1);
                        nodes.put(n.id, n);
                        // Each loaded id is recorded so a later updateNode for that node issues
                        // UPDATE; the set is added to, not cleared first.
                        this.nodeIds.add(n.id);
                    }
                }
            }
        } catch (SQLException e) {
            // On failure the error is logged and the nodes read so far are returned.
            DatabaseException.logError("Failed to read sql data", e);
        }

        return nodes;
    }

    @Override
    public final Map<Integer, Node> getRoots() {
        // Returns every stored node, exactly as getById does.
        return getById();
    }

    @Override
    public final void addNode(Node n) {
        final List<Node> allNodes = new ArrayList<Node>();
        final Set<Integer> uniqueIds = new HashSet<>();
        // For root 1 with children 2 and 3, where 3 has child 4, allNodes becomes [1, 2, 3, 4] in
        // depth-first order and uniqueIds {1, 2, 3, 4}.
        collectNodes(n, allNodes, uniqueIds);

        // Persisting is left to the subclass; nodeIds is replaced only after saveNodes returns.
        saveNodes(allNodes);

        // The known ids become exactly those of the saved tree
        this.nodeIds.clear();
        this.nodeIds.addAll(uniqueIds);
    }

    @Override
    public final void removeNode(final Node node) {
        final List<Integer> allNodeIds = new ArrayList<Integer>();
        collectIds(node, allNodeIds);

        try (final Database database = this.connection) {
            final Connection connection = database.getConnection();
            try (Statement statement = connection.createStatement()) {
                // {0} is the table and {1} the ids of the node and all its descendants joined by
                // joinIds.
                statement.execute(MessageFormat.format(this.queries.getSql(QueryType.MULTI_DELETE), this.tableName, StoreUtils.joinIds(allNodeIds)));
                database.commit();

                // Ids are dropped only after the commit, so a failed delete leaves nodeIds
                // unchanged.
                this.nodeIds.removeAll(allNodeIds);
            } catch (SQLException e) {
                // The rollback undoes the partial delete before the error is logged.
                database.rollback();
                DatabaseException.logError("Failed to remove node", e);
            }
        }
    }

    @Override
    public final void updateNode(Node n) {
        // If getById loaded ids {1, 2}, updateNode on id 2 runs UPDATE and on id 5 runs INSERT.
        if (this.nodeIds.contains(n.getId())) {
            this.update(n);
        } else {
            this.insert(n);
        }
        // The id is added after either branch, so the next call for the same node takes the update
        // path.
        this.nodeIds.add(n.getId());
    }

    public abstract void saveNodes(final List<Node> nodes);

    /**
     * Recursively traverse the node tree and collect all node and their ids
     */
    private static void collectNodes(Node node, List<Node> allNodes, Set<Integer> uniqueIds) {
        // Add this node to the list of all nodes and node ids
        allNodes.add(node);
        // The set drops a repeated id, but the list still keeps each node it visits.
        uniqueIds.add(node.getId());

        // Traverse all children and collect their nodes
        for (Node childNode : node.getChildren()) {
            collectNodes(childNode, allNodes, uniqueIds);
        }
    }

    /**
     * Recursively traverse the node tree and collect all the node ids
     */
    private static void collectIds(Node node, List<Integer> allNodeIds) {
        // Add this node (id) to the list of all nodes (ids)
        allNodeIds.add(node.getId());

        // Traverse all children and collect their ids
        for (Node childNode : node.getChildren()) {
            // Children are visited in the order getChildren returns them, after their parent.
            collectIds(childNode, allNodeIds);
        }
    }

    /**
     * Parameter 1 is the id and parameter 2 the JSON, matching the VALUES (?, ?) column order of
     * the INSERT template.
     */
    public void insert(Node n) {
        try (final Database database = this.connection) {
            try (PreparedStatement statement = database.getConnection().prepareStatement(MessageFormat.format(this.queries.getSql(QueryType.INSERT), this.tableName))) {
                statement.setInt(1, n.getId());
                statement.setString(2, this.gson.toJson(n, Node.class));
                statement.execute();
                database.commit();
            }
        } catch (SQLException e) {
            // On failure the error is only logged, with no rollback issued here.
            DatabaseException.logError("Failed to update node", e);
        }
    }

    /**
     * Parameters are bound data first and id second, matching the order in the UPDATE template.
     */
    public void update(Node node) {
        try (final Database database = this.connection) {
            final Connection connection = database.getConnection();
            final String sql = MessageFormat.format(this.queries.getSql(QueryType.UPDATE), this.tableName);
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                statement.setString(1, this.gson.toJson(node, Node.class));
                statement.setInt(2, node.getId());
                statement.execute();
                database.commit();
            } catch (SQLException e) {
                database.rollback();
                DatabaseException.logError("Failed to update node", e);
            }
        }
    }

}

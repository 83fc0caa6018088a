/*
 * Stores a tree of Node objects in an indexed record store under the given directory's ac_nodes
 * path. Each node is serialized into the record whose index is its id. Removing a node overwrites
 * that record with a single byte. getById rebuilds the id map by reading records 1 through the
 * entry count and skipping those markers. addNode and removeNode walk the whole subtree, so
 * children are stored or marked together with their parent.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NodeDatabase extends IndexedDatabase implements NodeRegistry {
	public String version;

	public NodeDatabase(String name) {
		super(name + File.separator + "ac_nodes");
		setChunkSlack(1);
		writeInitialMeta();
	}

	@Override
	public final void allocateDataChunk() {
		// This only sets reopenDisabled; reset clears it again and reopens the files.
		boolean disabled = true;
		this.reopenDisabled = disabled;
	}

	@Override
	public final void reset() {
		boolean disabled = false;
		this.reopenDisabled = disabled;
		reopenFiles();
	}

	@Override
	public final Map<Integer, Node> getById() {
		Map nodeMap = new HashMap();

		if (isEmpty())
			return nodeMap;

		int count = getEntryCount();
		for (int i = 0; i != count; i++) {
			byte[] bytes;
			// a single-byte record marks a removed node
			if ((bytes = readChunk(i + 1)) == null || bytes.length == 1)
				continue;

			Node node = (Node) BinarySerializer.deserializeBytes(bytes);
			nodeMap.put(node.getId(), node);
		}

		return nodeMap;
	}

	@Override
	public final Map<Integer, Node> getRoots() {
		// Returns the same full id map as getById, after repairIndex has run.
		repairIndex();
		return getById();
	}

	@Override
	public final void addNode(Node node) {
		List list = new ArrayList();
		collectNodes(node, list);
		for (Iterator it = list.iterator(); it.hasNext();) {

			Node n = (Node) it.next();
			ByteBuffer2 buf = BinarySerializer.serializeToSink(n);
			writeRecord(n.id, buf);
		}
	}

	private static void collectNodes(Node node, List list) {
		list.add(node);
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			collectNodes(n, list);
		}
	}

	@Override
	public final void removeNode(Node node) {
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			removeNode(n);
		}
		writeChunk(node.id, "X".getBytes(), 0, 1);
	}

	@Override
	public final void updateNode(Node node) {
		int id = node.id;
		writeRecord(id, BinarySerializer.serializeToSink(node));
	}

	@Override
	public final String getVersion() {
		return "5    nodes-db";
	}

}

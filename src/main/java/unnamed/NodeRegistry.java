package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.Map;

/**
 * Registry of nodes by id and of root nodes.
 */
public interface NodeRegistry {
   public void allocateDataChunk();

   public void reset();

   public Map<Integer, Node> getById();

   public Map<Integer, Node> getRoots();

   public void addNode(Node node);

   public void removeNode(Node node);

   public void updateNode(Node node);
}

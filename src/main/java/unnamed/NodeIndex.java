/*
 * Mutable pair of a tree node and an int index, held in public fields.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public final class NodeIndex
{
  public Node node;
  public int index;

  public NodeIndex(Node node, int index)
  {
    this.node = node;
    this.index = index;
  }
}

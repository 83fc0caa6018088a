/*
 * Single-method callback that receives a tree node and its selected flag.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public abstract interface NodeCallback
{
  public abstract void onNodeEvent(Node nd, boolean selected);
}

/*
 * Carries one tree node and, when applied to a listener, reports that node as updated through
 * onNodeUpdated.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public class NodeUpdateListener implements ListenerCallback
{
	private Node node;
	
	NodeUpdateListener(AirControlServer outer, Node node)
	{
		this.node = node;
	}
	
	@Override
	public final void notifyListener(TreeEventListener listener)
	{
		listener.onNodeUpdated(node);
	}
	
	public NodeUpdateListener() { }
}

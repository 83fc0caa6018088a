/*
 * Remote callback interface whose method ids drive the dispatch in parseCall; all five methods are
 * one-way, so no type-11 reply is sent.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public interface TreeEventListener {
	@RemoteMethod(methodId = 1, oneWay = true)
	public void onNodeAdded(Node node, int msecTime);

	@RemoteMethod(methodId = 2, oneWay = true)
	public void onNodeReparented(Node node, int msecTime);

	@RemoteMethod(methodId = 3, oneWay = true)
	public void onNodeUpdated(Node node);

	@RemoteMethod(methodId = 4, oneWay = true)
	public void onNodeRemoved(int nodeId);

	/**
	 * Only this callback may arrive unencrypted; invokeCallback rejects the others without
	 * encryption.
	 */
	@RemoteMethod(methodId = 7, oneWay = true, allowUnencrypted = true)
	public void onTreeEvent(TreeListener event);
}

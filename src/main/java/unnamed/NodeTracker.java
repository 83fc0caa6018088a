package unnamed;

import com.alvavia.lib.tree.Node;

/**
 * Keeps the client's permission bits and visible tree right when nodes come, go or move.
 */
final class NodeTracker extends ModelListenerAdapter {
	private final ClientSession session;

	NodeTracker(ClientSession session) {
		this.session = session;
	}

	@Override
	public final void onNodeAdded(Node node, int parentNodeId) {
		update();
	}

	@Override
	public final void onNodeRemoved(int nodeId) {
		update();
	}

	@Override
	public final void onNodeReparented(Node node, int oldParentNodeId) {
		update();
	}

	// the login builds them once the whole model is in
	private void update() {
		if (!session.loggingIn) {
			session.initPermissions();
		}
	}
}

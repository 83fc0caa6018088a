/*
 * Model listener that follows the discovery task whose id equals controller.taskId. When that task
 * is added, its start is logged. When it is reparented, control goes to onResolutionFinished if
 * the task resolves topology and to onScanFinished otherwise. Progress updates and device
 * snapshots that arrive as tree events go to the controller's progress and authentication
 * handlers.
 */
package unnamed;

import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.lib.tree.Node;

final class DiscoveryListener2 extends ModelListenerAdapter {
	
	DiscoveryListener2(MainController2 controller1) {
		controller = controller1;
	}

	@Override
	public final void onNodeAdded(Node node, int i) {
		if (node instanceof DiscoverTask && node.id == controller.taskId) {
			DiscoverTask task = (DiscoverTask) node;
			MainController2.log((new StringBuilder("discovery task started ")).append(task)
					.toString());
		}
	}

	@Override
	public final void onNodeReparented(Node node, int i) {
		// Only the id is compared before the node is cast to DiscoverTask.
		if (node.id == controller.taskId) {
			DiscoverTask task1;
			if ((task1 = (DiscoverTask) node).resolveTopology) {
				MainController2.onResolutionFinished(controller, task1);
			} else {
				MainController2.onScanFinished(controller, task1);
				return;
			}
		}
	}

	@Override
	public final void onTreeEvent(TreeListener treeListener) {
		if (treeListener instanceof DiscoveryUpdate) {
			DiscoveryUpdate discoveryupdate = (DiscoveryUpdate) treeListener;
			controller.handleTaskProgress(discoveryupdate);
		} else if (treeListener instanceof DeviceSnapshot) {
			DeviceSnapshot deviceSnapshot = (DeviceSnapshot) treeListener;
			controller.handleAuthRequest(deviceSnapshot);
		}
	}

	private MainController2 controller;
}

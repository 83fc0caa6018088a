/*
 * No-op implementation of ControllerListener in which each method has an empty body, so subclasses
 * such as RuleEvaluator and TaskScheduler2 override only the events they react to. Both of those
 * subclasses register themselves with the model through registerListener, and after that the model
 * calls these methods.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;

import java.util.List;

@SuppressWarnings({ "unchecked" })
public class ModelListenerAdapter implements ControllerListener {
	
	@Override
	public void onNodeAdded(Node node, int parentNodeId) {
	}

	@Override
	public void onNodeUpdated(Node node) {
	}

	@Override
	public void onNodeRemoved(int nodeId) {
	}

	public void onHeartbeatsReceivedLocally(List<FieldSegment> segments) {
	}

	@Override
	public void onHeartbeatsReceived(DeviceRecordBuffer heartbeats) {
	}

	@Override
	public void onTaggedFieldAdded(TaggedField field) {
	}

	@Override
	public void onDiscoveryResponseViaTcp(Device device) {
	}

	@Override
	public void onNodeReparented(Node node, int oldParentNodeId) {
	}

	@Override
	public void onTaskItemUpdated(TaskItem item, int taskId) {
	}

	@Override
	public void onTaskUpdated(TaskRecord task) {
	}
	
	public void onStartModelUpdates() {
	}

	public void onFinishModelUpdates() {
	}

	@Override
	public void onTreeEvent(TreeListener event) {
	}

	@Override
	public void onDeviceSegmentsReceived(byte[] bb) {
	}

	@Override
	public void onServerPing() {
	}

	@Override
	public void onConfigurationBackupReceived(int deviceId, int version, byte[] packedData, byte[] rawData,
			RegDomainStore domainStore) {
	}

	public void onDbBackupReceived(byte[] broker_snapshot, String fileName) {
	}

	// AlertingRuleEvaluator sends the alerts created in an evaluation run here through
	// AlertUpdateNotifier, and only when there is at least one.
	@Override
	public void onAlertUpdate(List<Alert> alerts) {
	}
	
	// Receives the id list given to AlertingRuleEvaluator.deleteAlerts, delivered through
	// AlertDeleteNotifier.
	@Override
	public void onAlertDelete(List<Integer> alertIds) {
	}

}

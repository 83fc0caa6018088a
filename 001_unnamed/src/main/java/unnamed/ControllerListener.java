package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.List;

/**
 * Controller events, each tagged with a numeric id and flagged as remote; the frequent ones are
 * marked separately.
 */
public interface ControllerListener extends TreeEventListener {
    @EventMethod(id = 31, frequent = true, remote = true)
    void onHeartbeatsReceived(DeviceRecordBuffer recordBuffer);

    @EventMethod(id = 32, frequent = true, remote = true)
    void onDeviceSegmentsReceived(byte[] segments);

    @EventMethod(id = 33, frequent = true, remote = true)
    void onTaskItemUpdated(TaskItem task, int newStatus);

    @EventMethod(id = 34, remote = true)
    void onTaskUpdated(TaskRecord task);

    @EventMethod(id = 35, remote = true)
    void onDiscoveryResponseViaTcp(Device device);

    @EventMethod(id = 36, remote = true)
    void onTaggedFieldAdded(TaggedField taggedField);

    @EventMethod(id = 37, frequent = true, remote = true)
    void onServerPing();

    /**
     * Delivers the backup bytes together with their signature, declared size, config id and
     * regulatory domains.
     */
    @EventMethod(id = 38, remote = true)
    void onConfigurationBackupReceived(int configId, int configSize, byte[] configData, byte[] configSignature,
                                       RegDomainStore regDomains);

    /**
     * Id 39 is not used in this interface, so ids 31 to 41 are not contiguous.
     */
    @EventMethod(id = 40, frequent = true, remote = true)
    void onAlertUpdate(List<Alert> alerts);

    @EventMethod(id = 41, remote = true)
    void onAlertDelete(List<Integer> alertIds);
}

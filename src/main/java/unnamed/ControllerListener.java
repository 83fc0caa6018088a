/*
 * Declares the controller events that are pushed to listeners. Every method returns void and is
 * marked oneWay. Each has its own method id: 31 through 38, then 40 and 41. No method in this
 * interface uses 39.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.List;

/**
 * Controller events; remote listeners get them as call-backs by method id.
 */
public interface ControllerListener extends TreeEventListener {
    @RemoteMethod(methodId = 31, oneWay = true)
    void onHeartbeatsReceived(DeviceRecordBuffer recordBuffer);

    @RemoteMethod(methodId = 32, oneWay = true)
    void onDeviceSegmentsReceived(byte[] segments);

    @RemoteMethod(methodId = 33, oneWay = true)
    void onTaskItemUpdated(TaskItem task, int newStatus);

    @RemoteMethod(methodId = 34, oneWay = true)
    void onTaskUpdated(TaskRecord task);

    @RemoteMethod(methodId = 35, oneWay = true)
    void onDiscoveryResponseViaTcp(Device device);

    @RemoteMethod(methodId = 36, oneWay = true)
    void onTaggedFieldAdded(TaggedField taggedField);

    @RemoteMethod(methodId = 37, oneWay = true)
    void onServerPing();

    /**
     * Delivers a configuration backup in one call: the config id, the config size, the raw config
     * bytes and the signature bytes, together with the regulatory domain store.
     */
    @RemoteMethod(methodId = 38, oneWay = true)
    void onConfigurationBackupReceived(int configId, int configSize, byte[] configData, byte[] configSignature,
                                       RegDomainStore regDomains);

    @RemoteMethod(methodId = 40, oneWay = true)
    void onAlertUpdate(List<Alert> alerts);

    @RemoteMethod(methodId = 41, oneWay = true)
    void onAlertDelete(List<Integer> alertIds);
}

/*
 * Declares the calls that the client layer makes on the controller; every method except the last
 * eight carries a RemoteMethod annotation. Each annotated method has a distinct methodId, and the
 * ids ascend in declaration order with gaps, e.g. 1, 3, 5, 6. Where timeoutSeconds is given it
 * ranges from 5 to 420 seconds; the other annotated methods take the annotation's default.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.lib.tree.Node;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Service interface for the controller layer */
public interface DeviceService {

    @RemoteMethod(methodId = 1)
    void connect();

    @RemoteMethod(methodId = 3)
    void disconnect();

    @RemoteMethod(methodId = 5)
    void addNode(Node node);

    @RemoteMethod(methodId = 6)
    void insertNode(Node node, int index);

    @RemoteMethod(methodId = 7)
    void moveNode(Node node, int dir);

    /**
     * This call and getBackupStatus have the longest timeout here, 420.
     */
    @RemoteMethod(methodId = 8, timeoutSeconds = 420)
    int uploadFirmware(Firmware firmware, byte[] data);

    @RemoteMethod(methodId = 10)
    void removeItem(int deviceId);

    @RemoteMethod(methodId = 11)
    void saveNode(Node node);

    /**
     * markDevices, removeIds, sendDeviceList, checkDeviceIds, deleteIds and deleteAlerts all take
     * their ids as a List of Integer.
     */
    @RemoteMethod(methodId = 12)
    void markDevices(List<Integer> ids);

    @RemoteMethod(methodId = 13)
    byte[] readTaskLog(int deviceId);

    @RemoteMethod(methodId = 14)
    void submitTask(TaskBase task);

    @RemoteMethod(methodId = 15)
    String buildReport(List<SequencedTask> tasks);

    @RemoteMethod(methodId = 16)
    void setItemName(int deviceId, String newName);

    @RemoteMethod(methodId = 17)
    void restoreState(byte[] data);

    /**
     * decodeStats, the two-string login and removeUser each allow 15 seconds.
     */
    @RemoteMethod(methodId = 18, timeoutSeconds = 15)
    Map<String, TreeItem> decodeStats(byte[] blob);

    /**
     * Login with id 19; the overload with id 23 takes a listener first and returns StatsData
     * instead of an int.
     */
    @RemoteMethod(methodId = 19, timeoutSeconds = 15)
    int login(String username, String password);

    @RemoteMethod(methodId = 20, timeoutSeconds = 15)
    void removeUser(String name);

    /**
     * This is the only method here with firstArgIsClientRef set, matching its ControllerListener
     * first parameter; it allows 180 seconds.
     */
    @RemoteMethod(methodId = 23, firstArgIsClientRef = true, timeoutSeconds = 180)
    StatsData login(ControllerListener listener, String first, String second, long timestamp);

    @RemoteMethod(methodId = 25)
    int sendMonitoredFields(int deviceId, List<MonitoredField> settings, String node, boolean includeEnum);

    @RemoteMethod(methodId = 26)
    void setDeviceOnline(int deviceId, boolean enabled, String flagName, boolean includeEnum);

    @RemoteMethod(methodId = 27)
    void sendEvent(int deviceId, int start, int end, String tzName);

    @RemoteMethod(methodId = 28)
    void applySimParams(int deviceId, SimParams params);

    @RemoteMethod(methodId = 30)
    ConfigurationBackup getBackup(int deviceId);

    /**
     * saveTag, allocateFieldId and assignTaskUser share the shortest timeout in this interface, 5
     * seconds.
     */
    @RemoteMethod(methodId = 31, timeoutSeconds = 5)
    int saveTag(Tag tag);

    @RemoteMethod(methodId = 32)
    void requestConfigBackup(int backupId, boolean withRegdomains, boolean withBoardInfo);

    /**
     * Allows 30 seconds, as sendTestEmail does.
     */
    @RemoteMethod(methodId = 35, timeoutSeconds = 30)
    byte[] getFirmwareBytes(int deviceId);

    @RemoteMethod(methodId = 37)
    boolean isEnabled(int deviceId);

    @RemoteMethod(methodId = 39)
    void flushState();

    @RemoteMethod(methodId = 40)
    void saveTask(TaskBase task);

    @RemoteMethod(methodId = 41)
    void writeDeviceData(int deviceId, byte[] id, int index);

    @RemoteMethod(methodId = 42, timeoutSeconds = 5)
    int allocateFieldId(int level, String name);

    @RemoteMethod(methodId = 43, timeoutSeconds = 5)
    void assignTaskUser(int deviceId, String groupName);

    @RemoteMethod(methodId = 44)
    void submitNode(int deviceId);

    @RemoteMethod(methodId = 45)
    void sendDeviceData(int deviceId, int offset, byte[] data, StateHolder holder);

    @RemoteMethod(methodId = 46)
    void sendDeviceFlag(int deviceId, int newPosition);

    @RemoteMethod(methodId = 48)
    DeviceRecord getEntry(int deviceId);

    @RemoteMethod(methodId = 49)
    void activateItem(int id);

    @RemoteMethod(methodId = 50)
    DeviceRecord fetchEntry(int id);

    @RemoteMethod(methodId = 51)
    void storeEntry(DeviceRecord data);

    @RemoteMethod(methodId = 52)
    void applyEntries(List<DevicePropertyView> schemas, int deviceId, boolean useDefaults);

    @RemoteMethod(methodId = 53)
    void flushDevice(int deviceId);

    @RemoteMethod(methodId = 56)
    void removeIds(List<Integer> ids);

    @RemoteMethod(methodId = 57)
    void dispatchEvent(TreeListener listener);

    @RemoteMethod(methodId = 58)
    int nextId();

    @RemoteMethod(methodId = 60)
    void pushDevices(List<Integer> devIds, boolean ascending, String groupName);

    @RemoteMethod(methodId = 61)
    void sendDeviceList(List<Integer> ids);

    @RemoteMethod(methodId = 62)
    void setUserAttribute(User user, String targetName, int level);

    @RemoteMethod(methodId = 63)
    void resetNodePositions(int id, boolean resetEarth, boolean resetScene);

    /**
     * Allows 60 seconds to build a bundle from include and exclude id lists and tags.
     */
    @RemoteMethod(methodId = 67, timeoutSeconds = 60)
    ConfigBundle buildConfigBundle(List<Integer> includeIds, List<Integer> excludeIds, List<String> tags);

    @RemoteMethod(methodId = 68)
    void syncAll();

    @RemoteMethod(methodId = 69, timeoutSeconds = 30)
    String sendTestEmail(ServerSettings settings, String sender, String recipients);

    @RemoteMethod(methodId = 70)
    boolean checkDeviceIds(List<Integer> ids);

    @RemoteMethod(methodId = 74)
    void reload();

    @RemoteMethod(methodId = 76)
    List<DiagnosticEntry> getDiagnosticEntries();

    @RemoteMethod(methodId = 78)
    void deleteIds(List<Integer> ids);

    @RemoteMethod(methodId = 79, timeoutSeconds = 420)
    String getBackupStatus();

    @RemoteMethod(methodId = 80)
    void cancelItem(int deviceId);

    @RemoteMethod(methodId = 81)
    void deleteAlerts(List<Integer> ids);

    /**
     * Uses 420 seconds, the largest timeout here, as uploadFirmware and getBackupStatus do.
     */
    @RemoteMethod(methodId = 82, timeoutSeconds = 420)
    void restoreBackup(int backupId);

    @RemoteMethod(methodId = 83)
    void sendSceneLayout(NodeLayout layout);

    /**
     * This method and the seven after it carry no RemoteMethod annotation, so they have no
     * methodId or timeout.
     */
    void stop();

    List<String> listNames();

    void addController(ControllerListener listener);

    String getItemName(int index);

    void setItemLabel(int index, String name);

    void syncDevice(Device device);

    boolean canShowDevice(Device device, Set<String> set);

    TaskBase repeatTask(int taskId);
}

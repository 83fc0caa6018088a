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

    @RemoteCall(id = 1, changesState = true)
    void connect();

    @RemoteCall(id = 3, changesState = true)
    void disconnect();

    @RemoteCall(id = 5, changesState = true)
    void addNode(Node node);

    @RemoteCall(id = 6, changesState = true)
    void addNodeAt(Node node, int index);

    @RemoteCall(id = 7, changesState = true)
    void moveNode(Node node, int dir);

    /**
     * This call and getVersion have the longest timeout here, 420.
     */
    @RemoteCall(id = 8, timeout = 420)
    int uploadFirmware(Firmware firmware, byte[] data);

    @RemoteCall(id = 10, changesState = true)
    void removeDevice(int deviceId);

    @RemoteCall(id = 11, changesState = true)
    void removeNode(Node node);

    @RemoteCall(id = 12, changesState = true)
    void refreshDevices(List<Integer> ids);

    @RemoteCall(id = 13)
    byte[] loadConfigBlob(int deviceId);

    @RemoteCall(id = 14, changesState = true)
    void submitTask(TaskBase task);

    @RemoteCall(id = 15, changesState = true)
    String serializeTasks(List<TaskSpec> tasks);

    @RemoteCall(id = 16, changesState = true)
    void renameDevice(int deviceId, String newName);

    /**
     * exclusive is set only here and on reloadAll.
     */
    @RemoteCall(id = 17, exclusive = true, changesState = true)
    void applyUpdate(byte[] data);

    @RemoteCall(id = 18, timeout = 15)
    Map<String, ParsedValue> parseTree(byte[] blob);

    @RemoteCall(id = 19, timeout = 15)
    int login(String username, String password);

    @RemoteCall(id = 20, timeout = 15, changesState = true)
    void setServerUrl(String url);

    /**
     * This is the only call marked background.
     */
    @RemoteCall(id = 23, background = true, timeout = 180)
    StatsResult loadStats(ControllerListener listener, String first, String second, long timestamp);

    @RemoteCall(id = 25)
    int queryMonitored(int deviceId, List<MonitoredField> settings, String node, boolean includeEnum);

    @RemoteCall(id = 26, changesState = true)
    void setFlag(int deviceId, boolean enabled, String flagName, boolean includeEnum);

    @RemoteCall(id = 27)
    void updateSchedule(int deviceId, int start, int end, String tzName);

    @RemoteCall(id = 28)
    void setSimParams(int deviceId, SimParams params);

    @RemoteCall(id = 30)
    ConfigurationBackup getConfigBackup(int deviceId);

    @RemoteCall(id = 31, timeout = 5)
    int saveTag(Tag tag);

    @RemoteCall(id = 32, changesState = true)
    void setPermissions(int deviceId, boolean readPerm, boolean writePerm);

    @RemoteCall(id = 35, timeout = 30)
    byte[] downloadConfig(int deviceId);

    @RemoteCall(id = 37)
    boolean isOnline(int deviceId);

    @RemoteCall(id = 39, changesState = true)
    void flushQueue();

    @RemoteCall(id = 40)
    void cancelTask(TaskBase task);

    @RemoteCall(id = 41)
    void writeBlock(int deviceId, byte[] id, int index);

    @RemoteCall(id = 42, timeout = 5)
    int findDevice(int level, String name);

    @RemoteCall(id = 43, timeout = 5)
    void setTag(int deviceId, String groupName);

    @RemoteCall(id = 44)
    void forgetDevice(int deviceId);

    @RemoteCall(id = 45)
    void readBlock(int deviceId, int offset, byte[] data, StateHolder holder);

    @RemoteCall(id = 46)
    void moveDevice(int deviceId, int newPosition);

    @RemoteCall(id = 48)
    DeviceRecord getDeviceRecord(int deviceId);

    @RemoteCall(id = 49)
    void selectDevice(int id);

    @RemoteCall(id = 50)
    DeviceRecord findRecord(int id);

    @RemoteCall(id = 51)
    void saveRecord(DeviceRecord data);

    @RemoteCall(id = 52, changesState = true)
    void applyProps(List<PropertySchema> schemas, int deviceId, boolean useDefaults);

    @RemoteCall(id = 53, changesState = true)
    void resetDevice(int deviceId);

    @RemoteCall(id = 56)
    void enableDevices(List<Integer> ids);

    @RemoteCall(id = 57, changesState = true)
    void registerListener(TreeListener listener);

    @RemoteCall(id = 58)
    int getStatus();

    @RemoteCall(id = 60, changesState = true)
    void setGroup(List<Integer> devIds, boolean ascending, String groupName);

    @RemoteCall(id = 61, changesState = true)
    void restartDevices(List<Integer> ids);

    @RemoteCall(id = 62, changesState = true)
    void grantAccess(User user, String targetName, int level);

    @RemoteCall(id = 63, changesState = true)
    void setAutoUpdate(int deviceId, boolean enabled, boolean flag);

    @RemoteCall(id = 67, timeout = 60)
    DeviceBundle buildBundle(List<Integer> includeIds, List<Integer> excludeIds, List<String> tags);

    @RemoteCall(id = 68)
    void sync();

    @RemoteCall(id = 69, timeout = 30)
    String exportSettings(ServerSettings data, String name, String value);

    @RemoteCall(id = 70)
    boolean checkDevices(List<Integer> ids);

    @RemoteCall(id = 74, changesState = true, exclusive = true)
    void reloadAll();

    @RemoteCall(id = 76)
    List<RemoteEntry> listEntries();

    @RemoteCall(id = 78, changesState = true)
    void stopDevices(List<Integer> ids);

    @RemoteCall(id = 79, timeout = 420)
    String getVersion();

    @RemoteCall(id = 80, changesState = true)
    void cancelUpgrade(int deviceId);

    @RemoteCall(id = 81, changesState = true)
    void startDevices(List<Integer> ids);

    /**
     * The methods below have no remote id.
     */
    List<String> listNames();

    void addController(ControllerListener listener);

    String getLabel(int index);

    void updateLabel(int index, String name);

    void attachDevice(Device device);

    boolean matches(Device device, Set<String> set);

    TaskBase getTask(int taskId);
}

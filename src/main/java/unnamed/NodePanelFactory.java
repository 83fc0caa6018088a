/*
 * Maps a tree node's runtime class to the editor panel for it and builds a new editor on demand.
 * One flat class array holds node and editor classes in alternating slots. createPanel scans that
 * array pairwise and instantiates the editor paired with the first exact class match.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.CleanMalwareTask;
import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.EmailTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.SimSetupTask;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.SyncLocationTask;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateServerIpTask;
import com.alvavia.ac.model.tasks.UploadAndEditTask;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.lib.tree.Node;

/**
 * Has only static members, and each createPanel call builds a new editor instance that is never
 * cached.
 */
public final class NodePanelFactory {
  // Pairs of node class and the editor class created for it
  private static final Class[] panelMapping = {
      Device.class, DevicePanel.class,
      FolderNode.class, FolderEditor.class,
      UpdateFirmwareTask.class, FirmwareUpdateEditor.class,
      RebootTask.class, RebootTaskPanel.class,
      ConfigureTask.class, ConfigureTaskHandler.class,
      AddDeviceTask.class, AddDeviceDialog.class,
      DiscoverTask.class, DiscoverPanel.class,
      FieldSet.class, FieldSetEditor.class,

      DevicesGroup.class, DevicesGroupDialog.class,
      Rule.class, RuleEditor.class,
      ManageTask.class, ManageTaskEditor.class,
      UnmanageTask.class, UnmanageTaskPanel.class,
      EmailTask.class, EmailTaskEditor.class,
      ServerSettings.class, ServerSettingsPanel2.class,
      User.class, UserEditPanel.class,
      PingTask.class, PingTaskPanel.class,
      SpeedTask.class, SpeedTestEditor.class,
      SimSetupTask.class, SimSetupPanel.class,
      Tag.class, RestoreConfigEditor.class,
      RestoreTask.class, RestoreTaskPanel.class,
      Role.class, RoleEditor.class,
      UpdateServerIpTask.class, UpdateServerIpEditor.class,
      UploadAndEditTask.class, UploadAndEditEditor.class,
      ReconnectTask.class, ReconnectTaskPanel.class,
      CleanMalwareTask.class, CleanMalwareTaskHandler.class,
      CredentialsCheckTask.class, CredentialsCheckTaskHandler.class,
      DeleteTask.class, DeleteTaskHandler.class,
      SyncLocationTask.class, SyncLocationEditor.class,

  };

  /**
   * Returns null when the node's class has no entry. This includes subclasses of mapped classes,
   * since matching uses equals rather than instanceof. Every paired editor must extend
   * TaskEditorBase or the cast fails.
   */
  public static TaskEditorBase createPanel(Node node) {
    Class cls = node.getClass();
    // Steps by two so that i always indexes a node class and i+1 its editor. The array length must
    // stay even, or a match on a trailing node class would read past the end.
    for(int i=0;i<panelMapping.length;i+=2) {
      // Only the first matching pair counts, so a node class listed twice keeps its earlier
      // editor.
      if(panelMapping[i].equals(cls)) {
        try {
          // newInstance needs an accessible no-argument constructor. Reflection failures and
          // anything the constructor throws both land in the catch below.
          return (TaskEditorBase) panelMapping[i+1].newInstance();
        } catch (Throwable e) {
          // Prints the trace and rethrows wrapped in a RuntimeException, so a broken mapping fails
          // the caller instead of yielding null.
          e.printStackTrace();
          throw new RuntimeException(e);
        }
      }
    }
    return null;
  }
}

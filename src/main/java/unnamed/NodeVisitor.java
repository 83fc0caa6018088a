/*
 * Base visitor with one empty visit overload per node and task type, so a subclass overrides only
 * the types it cares about and every other call does nothing. Java picks the overload from the
 * argument's compile-time type, not its runtime class. A Device held in a Node variable therefore
 * reaches visit(Node), not visit(Device).
 */
package unnamed;

import com.alvavia.ac.model.nodes.AlertsGroup;
import com.alvavia.ac.model.nodes.AllRolesGroup;
import com.alvavia.ac.model.nodes.ApDiv;
import com.alvavia.ac.model.nodes.Attribute;
import com.alvavia.ac.model.nodes.AttributesGroup;
import com.alvavia.ac.model.nodes.AutomationGroup;
import com.alvavia.ac.model.nodes.Backup;
import com.alvavia.ac.model.nodes.BackupGroup;
import com.alvavia.ac.model.nodes.CheckedAlertsGroup;
import com.alvavia.ac.model.nodes.ClassesGroup;
import com.alvavia.ac.model.nodes.CustomDeviceGroups;
import com.alvavia.ac.model.nodes.DevClass;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.DiagramPlaylistsFolder;
import com.alvavia.ac.model.nodes.DivDevReference;
import com.alvavia.ac.model.nodes.FieldSetsGroup;
import com.alvavia.ac.model.nodes.FinishedTasksGroup;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.FirmwareGroup;
import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.ac.model.nodes.GroupNodeBase;
import com.alvavia.ac.model.nodes.GroupsNode;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.IgnoredDevicesGroup;
import com.alvavia.ac.model.nodes.MapPlaylistsFolder;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Playlist;
import com.alvavia.ac.model.nodes.RemovedDevicesGroup;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.RootNode;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.RulesGroup;
import com.alvavia.ac.model.nodes.RunningTasksGroup;
import com.alvavia.ac.model.nodes.ScheduledTasksGroup;
import com.alvavia.ac.model.nodes.ServerGroup;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.SubdivisionNode;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.TagsGroup;
import com.alvavia.ac.model.nodes.TasksGroup;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UncheckedAlertsGroup;
import com.alvavia.ac.model.nodes.UnitsDiv;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.nodes.UserRolesGroup;
import com.alvavia.ac.model.nodes.UsersGroup;
import com.alvavia.ac.model.nodes.ViewPoint;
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
import com.alvavia.ac.model.tasks.ReportingSetupTask;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.SimSetupTask;
import com.alvavia.ac.model.tasks.SimpleTask;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateServerIpTask;
import com.alvavia.ac.model.tasks.UploadAndEditTask;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.lib.glwidgets.treelist.TimeDivNode;
import com.alvavia.lib.tree.Node;
import com.alvavia.lib.tree.ReferenceBase;

public class NodeVisitor {
	
	/**
	 * The overload for values whose static type is only Node. Overriding it does not catch calls
	 * whose argument has a more specific static type listed here.
	 */
	public void visit(Node node) {}
	public void visit(Firmware node) {}
	public void visit(User node) {}
	/**
	 * Overloads for related types do not call one another. Each is reached only when it is the
	 * best match for the argument's static type, so overriding a general one does not cover the
	 * more specific ones.
	 */
	public void visit(PlaceableNode node) {}
	public void visit(HardwareItem node) {}
	public void visit(ThirdpartyDevice node) {}
	public void visit(Device node) {}
	public void visit(TopologyRoot node) {}
	public void visit(UnplacedDevicesFolder node) {}
	public void visit(Attribute node) {}
	/**
	 * Comes from the tree library, not the model packages, like Node above.
	 */
	public void visit(ReferenceBase node) {}
	public void visit(Playlist node) {}
	/**
	 * Group types each have their own overload. A call typed as a specific group never reaches
	 * this one.
	 */
	public void visit(GroupNodeBase node) {}
	public void visit(RulesGroup node) {}
	public void visit(SubdivisionNode node) {}
	public void visit(ApDiv node) {}
	public void visit(DivDevReference node) {}
	public void visit(UnitsDiv node) {}
	public void visit(IgnoredDevicesGroup node) {}
	public void visit(TasksGroup node) {}
	public void visit(RunningTasksGroup node) {}
	public void visit(AlertsGroup node) {}
	public void visit(TagsGroup node) {}
	public void visit(ClassesGroup node) {}
	public void visit(ScheduledTasksGroup node) {}
	public void visit(ServerSettings node) {}
	public void visit(CheckedAlertsGroup node) {}
	public void visit(AllRolesGroup node) {}
	public void visit(CustomDeviceGroups node) {}
	public void visit(RemovedDevicesGroup node) {}
	public void visit(DiagramPlaylistsFolder node) {}
	public void visit(DevicesGroup node) {}
	public void visit(UserRolesGroup node) {}
	public void visit(AttributesGroup node) {}
	public void visit(RootNode node) {}
	public void visit(FinishedTasksGroup node) {}
	public void visit(TaskTemplatesGroup node) {}
	public void visit(GroupsNode node) {}
	public void visit(UncheckedAlertsGroup node) {}
	public void visit(FirmwareGroup node) {}
	public void visit(FieldSetsGroup node) {}
	public void visit(FolderNode node) {}
	public void visit(AutomationGroup node) {}
	public void visit(UsersGroup node) {}
	public void visit(ServerGroup node) {}
	public void visit(MapPlaylistsFolder node) {}
	/**
	 * The only overload whose type comes from the widget tree-list library.
	 */
	public void visit(TimeDivNode node) {}
	public void visit(Rule node) {}
	public void visit(Tag rule) {}
	/**
	 * Comes from the stats tracker package, unlike the other model types.
	 */
	public void visit(FieldSet node) {}
	public void visit(Role node) {}
	public void visit(ViewPoint node) {}
	/**
	 * Calls typed as a specific task class reach that task's overload below, not this one. Only a
	 * value statically typed TaskBase arrives here.
	 */
	public void visit(TaskBase node) {}
	public void visit(PingTask node) {}
	public void visit(ReportingSetupTask node) {}
	public void visit(UpdateFirmwareTask node) {}
	public void visit(EmailTask node) {}
	public void visit(DiscoverTask node) {}
	public void visit(ConfigureTask node) {}
	public void visit(SpeedTask node) {}
	public void visit(AddDeviceTask node) {}
	public void visit(SimpleTask node) {}
	public void visit(SimSetupTask node) {}
	public void visit(RebootTask node) {}
	public void visit(ManageTask node) {}
	public void visit(UpdateServerIpTask node) {}
	public void visit(UploadAndEditTask node) {}
	public void visit(ReconnectTask node) {}
	public void visit(UnmanageTask node) {}
	public void visit(RestoreTask node) {}
	public void visit(DevClass node) {}
	public void visit(CredentialsCheckTask node) {}
	public void visit(CleanMalwareTask node) {}
	public void visit(DeleteTask node) {}
	public void visit(BackupGroup node) {}
	/**
	 * Every method here is empty, so a plain NodeVisitor can be passed anywhere a visitor is
	 * needed and has no effect.
	 */
	public void visit(Backup node) {}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.alvavia.ac.model.nodes.*;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.lib.tree.Node;

/**
 * The node tree of a new server, stored when the node database is empty: the groups that
 * AbstractServerModel.loadNodes looks up and the administrator role.
 */
final class DefaultNodeTree {

	private DefaultNodeTree() {
	}

	static Node create(AirControlServer server) {
		Node root = add(server, null, new RootNode());
		root.parentId = -1;
		TopologyRoot topology = add(server, root, new TopologyRoot());
		add(server, add(server, root, new GroupsNode()), new IgnoredDevicesGroup());
		add(server, root, new FirmwareGroup());
		add(server, root, new BackupGroup());
		Node tasks = add(server, root, new TasksGroup());
		add(server, tasks, new ScheduledTasksGroup());
		add(server, tasks, new RunningTasksGroup());
		add(server, tasks, new FinishedTasksGroup());
		Node serverGroup = add(server, root, new ServerGroup());
		add(server, serverGroup, server.serverSettings);
		add(server, serverGroup, new UsersGroup());
		Role admin = new Role();
		admin.name = "Administrator";
		admin.canManageServer = admin.canManageUsers = true;
		List<BranchPermission> permissions = new ArrayList<BranchPermission>();
		permissions.add(new BranchPermission(topology, Role.PERM_CONTROL));
		admin.setPermissions(permissions);
		add(server, add(server, serverGroup, new UserRolesGroup()), admin);
		// the charts need a field set: FieldSet.canBeRemoved keeps the last one
		FieldSet chart = add(server, add(server, serverGroup, new FieldSetsGroup()), new FieldSet("Throughput"));
		chart.addField(new FieldSet.FieldSetField(server.getOrCreateTaggedField(DeviceMetaFields.rxThroughput.kind, "ath0"), 4));
		chart.addField(new FieldSet.FieldSetField(server.getOrCreateTaggedField(DeviceMetaFields.txThroughput.kind, "ath0"), 0));
		add(server, serverGroup, new RemovedDevicesGroup());
		add(server, serverGroup, new TagsGroup());
		add(server, serverGroup, new DiagramPlaylistsFolder());
		add(server, serverGroup, new MapPlaylistsFolder());
		Node automation = add(server, root, new AutomationGroup());
		add(server, automation, new RulesGroup());
		add(server, automation, new TaskTemplatesGroup());
		return root;
	}

	private static <T extends Node> T add(AirControlServer server, Node parent, T node) {
		node.id = server.nextId();
		node.initDefaults();
		return parent == null ? node : parent.add(node);
	}
}

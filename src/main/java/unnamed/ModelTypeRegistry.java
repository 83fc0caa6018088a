/*
 * Prepares the model layer's shared static state through two unrelated static methods.
 * registerModelTypes resets Clock.current, runs three static initializers, then pairs model nodes,
 * tasks and their items, expressions, view items, events and value types with integer ids through
 * BinarySerializer.register. readBuildVersion loads the ac_build_version resource from the
 * classpath and stores the text after its first '=' in AirServerLauncher.serverVersion. Neither
 * method calls the other or reads anything the other writes, so they can run in either order; both
 * write only to static fields of other classes.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.configurator.ChangeSet;
import com.alvavia.ac.configurator.LVPair;
import com.alvavia.ac.model.expressions.GroupMembershipExpression;
import com.alvavia.ac.model.expressions.NodePropValueExpression;
import com.alvavia.ac.model.expressions.StatusChangeExpression;
import com.alvavia.ac.model.expressions.TimeIntervalExpression;
import com.alvavia.ac.model.expressions.TopologyRelationExpression;
import com.alvavia.ac.model.nodes.Alert;
import com.alvavia.ac.model.nodes.AlertsGroup;
import com.alvavia.ac.model.nodes.AllRolesGroup;
import com.alvavia.ac.model.nodes.AttributesGroup;
import com.alvavia.ac.model.nodes.AutomationGroup;
import com.alvavia.ac.model.nodes.Backup;
import com.alvavia.ac.model.nodes.BackupGroup;
import com.alvavia.ac.model.nodes.CheckedAlertsGroup;
import com.alvavia.ac.model.nodes.ClassesGroup;
import com.alvavia.ac.model.nodes.CustomDeviceGroups;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.DiagramPlaylistsFolder;
import com.alvavia.ac.model.nodes.FieldSetsGroup;
import com.alvavia.ac.model.nodes.FinishedTasksGroup;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.FirmwareGroup;
import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.ac.model.nodes.GroupsNode;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.IgnoredDevicesGroup;
import com.alvavia.ac.model.nodes.MapPlaylistsFolder;
import com.alvavia.ac.model.nodes.MetricRange;
import com.alvavia.ac.model.nodes.MonitoredField;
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
import com.alvavia.ac.model.nodes.SimParams;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.TagsGroup;
import com.alvavia.ac.model.nodes.TasksGroup;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.TrafficCounters;
import com.alvavia.ac.model.nodes.TriggeredTask;
import com.alvavia.ac.model.nodes.UncheckedAlertsGroup;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.nodes.UserRolesGroup;
import com.alvavia.ac.model.nodes.UsersGroup;
import com.alvavia.ac.model.nodes.ViewPoint;
import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.BatchTaskItem;
import com.alvavia.ac.model.tasks.CleanMalwareTask;
import com.alvavia.ac.model.tasks.CleanMalwareTaskItem;
import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.ac.model.tasks.ConfigureTask.CTaskItem;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.EmailTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.MetricItem;
import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.PingTask.PgItem;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.ReportingSetupTask;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.RestoreTask.RestoreItem;
import com.alvavia.ac.model.tasks.SimSetupTask;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.SpeedTask.StItem;
import com.alvavia.ac.model.tasks.SyncLocationTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.ac.model.tasks.TemplateField;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask.FwTaskItem;
import com.alvavia.ac.model.tasks.UpdateServerIpTask;
import com.alvavia.ac.model.tasks.UploadAndEditTask;
import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.ac.model.viewitems.MultiDevSummPropView;
import com.alvavia.ac.model.viewitems.PropSpanView;
import com.alvavia.ac.model.viewitems.PropView;
import com.alvavia.ac.model.viewitems.SectionView;
import com.alvavia.ac.model.viewitems.SingleDevPropView;
import com.alvavia.ac.model.viewitems.TagPropView;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.ac.statstracker.FieldSet.FieldSetField;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.ac.topology.Interface;
import com.alvavia.ac.ui.liveview.SceneInfo;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.OrExpression;
import com.alvavia.lib.expressions.ParensExpression;
import com.alvavia.lib.expressions.PropValueExpression;
import com.alvavia.lib.glwidgets.Point;

import java.io.File;
import java.io.InputStream;

/**
 * Registers the serializable model types, each under a fixed numeric id,
 * and reads the build version.
 */

public class ModelTypeRegistry {

	/**
	 * The ids run in ascending order from 21 to 220, one register call per line. Within that range
	 * 22, 24, 82, 116, 132, 152 and 181 are not given to any class here. A new type can take a
	 * number that no call in this method uses, so existing class-to-id pairs stay as they are.
	 * Because every statement only assigns or registers, calling this method a second time repeats
	 * the same calls in the same order.
	 */
	public static void registerModelTypes(){
		// Clock.current is replaced before the initializers and registrations below run, so they
		// see the newly created clock and not any earlier one.
		Clock.current =  Clock.create(); 

		// The three static setup calls come before the first register call, so hardware, device
		// and field metadata are already initialized when registration starts.
		HardwareItem.initHwStaticPropsMap();
		
		// Device gets its static properties after HardwareItem's static props map is built,
		// matching the order of the two calls here.
		Device.initStaticProps();
		
		// DeviceMetaFields is the last setup step before registration begins at id 21.
		DeviceMetaFields.initialize();
		
		
		
		// Each call below hands a class and its integer id to BinarySerializer; the id is the
		// second argument.
		BinarySerializer.register(Device.class, 21);
		
		BinarySerializer.register(RootNode.class, 23);
		
		BinarySerializer.register(CustomDeviceGroups.class, 25);
		
		// From 26 upward the ids are consecutive through 81, covering the root groups, field and
		// statistics types, and the first tasks.
		BinarySerializer.register(TopologyRoot.class, 26);
		BinarySerializer.register(FirmwareGroup.class, 27);
		
		BinarySerializer.register(ClassesGroup.class, 28);
		BinarySerializer.register(AttributesGroup.class, 29);
		BinarySerializer.register(TasksGroup.class, 30);
		BinarySerializer.register(UsersGroup.class, 31);
		
		BinarySerializer.register(FieldValues.class, 32);
		
		BinarySerializer.register(Interface.class, 33);
		BinarySerializer.register(VisibleMac.class, 34);
		BinarySerializer.register(FieldValues.class, 35);
		BinarySerializer.register(StatisticsChunk.class, 36);
		
		
		BinarySerializer.register(PropertyGroup.class, 37);
		
		BinarySerializer.register(EventData.class, 38);
		
		BinarySerializer.register(SystemConfigData.class, 39); 
		
		// Ids 40 to 47 group the monitored-field and statistics types with the field sets and
		// their fields.
		BinarySerializer.register(MonitoredField.class, 40);
		BinarySerializer.register(TaggedField.class, 41); 
		BinarySerializer.register(SingleFieldValue.class, 42);
		BinarySerializer.register(StatsData.class, 43);
		BinarySerializer.register(StatsSegment.class, 44);
		
		BinarySerializer.register(FieldSetsGroup.class, 45);
		
		BinarySerializer.register(FieldSet.class, 46);
		BinarySerializer.register(FieldSetField.class, 47);
		
		// Firmware update tasks and their items sit next to the Firmware node itself, in ids 48 to
		// 50.
		BinarySerializer.register(UpdateFirmwareTask.class, 48);
		BinarySerializer.register(FwTaskItem.class ,49);
		BinarySerializer.register(Firmware.class ,50);
		BinarySerializer.register(ReportingSetupTask.class , 51);
		
		
		// TaskItem at 53 is the item type registered alongside the reboot and configure tasks;
		// later tasks register their own item classes, such as FwTaskItem, StItem, RestoreItem and
		// CTaskItem.
		BinarySerializer.register(RebootTask.class , 52);
		BinarySerializer.register(TaskItem.class , 53);
		BinarySerializer.register(ConfigureTask.class , 54);
		BinarySerializer.register(ConfigurationModel.class , 55);
		BinarySerializer.register(ServerGroup.class , 56) ;
		BinarySerializer.register(ServerSettings.class , 57) ;
		
		
		// Device-addition, discovery and ping tasks take ids 58 to 61, with PgItem as the ping
		// task's item type.
		BinarySerializer.register(AddDeviceTask.class , 58) ;
		BinarySerializer.register(DiscoverTask.class , 59);
		BinarySerializer.register(PingTask.class  , 60);
		BinarySerializer.register(PgItem.class , 61) ;
		
		
		// Folder and task-group nodes take ids 62 to 67; User follows at 68.
		BinarySerializer.register(FolderNode.class , 62) ;
		BinarySerializer.register(DevicesGroup.class , 63);
		BinarySerializer.register(ScheduledTasksGroup.class , 64);
		BinarySerializer.register(RunningTasksGroup.class , 65);
		BinarySerializer.register(FinishedTasksGroup.class , 66);
		BinarySerializer.register(TaskTemplatesGroup.class , 67);
		
		BinarySerializer.register(User.class , 68);
		
		// AndExpression, OrExpression, ParensExpression and PropValueExpression come from the
		// shared expressions library; the node-specific expression types are registered in between
		// and later, at 72, 75, 101, 102 and 195.
		BinarySerializer.register(AndExpression.class , 69);
		BinarySerializer.register(OrExpression.class  , 70);
		BinarySerializer.register(ParensExpression.class , 71);
		BinarySerializer.register(NodePropValueExpression.class , 72);
		BinarySerializer.register(PropValueExpression.class , 73);
		BinarySerializer.register(DeviceRecordBuffer.class , 74);
		BinarySerializer.register(TopologyRelationExpression.class , 75);
		
		// Rules and alerts take 76 to 81; the next call jumps to 83, so 82 has no class in this
		// method.
		BinarySerializer.register(RulesGroup.class , 76);
		BinarySerializer.register(Rule.class  , 77);
		BinarySerializer.register(AlertsGroup.class , 78);
		BinarySerializer.register(Alert.class , 79);
		BinarySerializer.register(UncheckedAlertsGroup.class , 80);
		BinarySerializer.register(CheckedAlertsGroup.class , 81);
		// View-item types are spread across 83 to 91 and continue later at 117 and 146.
		BinarySerializer.register(PropView.class , 83);
		BinarySerializer.register(ColPropView.class  ,84);
		BinarySerializer.register(SectionView.class , 85);
		BinarySerializer.register(TagPropView.class  ,86);
		BinarySerializer.register(ManageTask.class  , 87);
		BinarySerializer.register(UnmanageTask.class, 88);
		BinarySerializer.register(SortInfo.class , 89); 
		BinarySerializer.register(SingleDevPropView.class , 90);
		BinarySerializer.register(MultiDevSummPropView.class , 91);
		BinarySerializer.register(DeviceRecord.class , 92);
		BinarySerializer.register(ClientConfigSet.class , 93);
		BinarySerializer.register(ViewInfo.class , 94);
		BinarySerializer.register(SceneInfo.class , 95);
		BinarySerializer.register(BinaryPayload.class , 96);
		BinarySerializer.register(EmailTask.class , 97);
		BinarySerializer.register(AutomationGroup.class , 98);
		BinarySerializer.register(TriggeredTask.class , 99);
		BinarySerializer.register(TemplateField.class , 100);
		BinarySerializer.register(StatusChangeExpression.class , 101);
		BinarySerializer.register(TimeIntervalExpression.class , 102);
		BinarySerializer.register(SequencedTask.class , 103);
		BinarySerializer.register(PingTask.class  , 104);
		BinarySerializer.register(PgItem.class , 105) ;
		
		// Speed-test and ping result types fill 106 to 111, followed by simulation parameters and
		// metric types up to 115; 116 is skipped before PropSpanView at 117.
		BinarySerializer.register(SpeedTask.class , 106);
		BinarySerializer.register(StItem.class , 107);
		BinarySerializer.register(SpeedSample.class , 108);
		BinarySerializer.register(SpeedResultList.class , 109);
		BinarySerializer.register(PingResultBatch.class , 110);
		BinarySerializer.register(PingEntry.class , 111);
		BinarySerializer.register(MetricItem.class , 112);
		BinarySerializer.register(SimParams.class , 113);
		BinarySerializer.register(MetricRange.class , 114) ;
		BinarySerializer.register(SimSetupTask.class , 115);

		BinarySerializer.register(PropSpanView.class , 117);
		BinarySerializer.register(TagsGroup.class , 118);
		BinarySerializer.register(Tag.class , 119);
		BinarySerializer.register(EventsSegment.class , 120);
		
		// Configuration backup and restore, with RestoreItem as the restore task's item, take 121
		// to 124, followed by three event types at 125 to 127.
		BinarySerializer.register(ConfigurationBackup.class , 121) ;
		BinarySerializer.register(RestoreTask.class , 122) ;
		BinarySerializer.register(RestoreItem.class , 123);
		BinarySerializer.register(BackupSettings.class , 124);
		BinarySerializer.register(StatusChangeEvent.class , 125);
		BinarySerializer.register(ConfigurationEvent.class , 126);
		BinarySerializer.register(RebootEvent.class , 127);
		
		// Roles, configuration pairs and change sets take 128 to 136; 132 is not used, so
		// ConfigGroup sits at 133.
		BinarySerializer.register(AllRolesGroup.class , 128);
		BinarySerializer.register(Role.class , 129);
		BinarySerializer.register(AgrProperty.class , 130);
		BinarySerializer.register(LVPair.class , 131);
		BinarySerializer.register(ConfigGroup.class , 133);
		BinarySerializer.register(CTaskItem.class , 134);
		BinarySerializer.register(IntSetting.class , 135);
		BinarySerializer.register(ChangeSet.class , 136);
		
		// From 137 to 148 come user roles, node update and snapshot types, task records, layout,
		// tokens and stores.
		BinarySerializer.register(UserRolesGroup.class , 137);
		BinarySerializer.register(NodeUpdate.class , 138);
		BinarySerializer.register(NodeUpdate2.class , 139);
		BinarySerializer.register(HardwareSnapshot.class , 140);

		BinarySerializer.register(TaskRecord2.class , 141);
		
		BinarySerializer.register(NodeLayout.class , 142);
		BinarySerializer.register(NodePosition.class , 143);
		
		BinarySerializer.register(AuthToken.class , 144);
		
		BinarySerializer.register(BinaryStringPair.class , 145);
		BinarySerializer.register(DevicePropertyView.class , 146);
		BinarySerializer.register(SegmentStore2.class , 147);
		BinarySerializer.register(DeviceSnapshot.class , 148);

		// The ignored, removed and unplaced device containers take 149 to 151; ThirdpartyDevice
		// follows at 153, leaving 152 free.
		BinarySerializer.register(IgnoredDevicesGroup.class , 149);
		BinarySerializer.register(RemovedDevicesGroup.class , 150);
		BinarySerializer.register(UnplacedDevicesFolder.class , 151);

		BinarySerializer.register(ThirdpartyDevice.class , 153);

		// Ids 154 to 208 are mostly property and value types, interleaved with a few tasks,
		// events, playlist nodes and monitors; 181 is skipped between DeviceLocationUpdate at 180
		// and SqlRecord at 182.
		BinarySerializer.register(RateProperty.class , 154);
		BinarySerializer.register(StringProperty.class ,155);
		BinarySerializer.register(SignedByteProperty.class , 156);
		BinarySerializer.register(OptionalIntValue.class , 157);
		BinarySerializer.register(PassthroughValue.class ,158);
		BinarySerializer.register(LatencyMonitor.class ,159);
		BinarySerializer.register(MSeriesFlaggedProperty.class ,160);
		BinarySerializer.register(MSeriesPortAltProperty.class , 161) ;
		BinarySerializer.register(ByteSettingValue.class ,162);
		BinarySerializer.register(UpdateServerIpTask.class ,163);
		BinarySerializer.register(FirmwareUpdateEvent.class , 164);
		BinarySerializer.register(DiscoveryUpdate.class , 165);
		BinarySerializer.register(Playlist.class , 166);
		BinarySerializer.register(ViewPoint.class , 167);
		BinarySerializer.register(DiagramPlaylistsFolder.class , 168);
		BinarySerializer.register(MapPlaylistsFolder.class , 169);
		BinarySerializer.register(MSeriesPortProperty.class , 170);
		BinarySerializer.register(GroupsNode.class , 171);
		BinarySerializer.register(UptimeMonitor.class , 172);
		BinarySerializer.register(PlainIntProperty.class , 173);
		BinarySerializer.register(UploadAndEditTask.class , 174);
		BinarySerializer.register(Point.class , 175);
		BinarySerializer.register(SignedOffsetValue.class , 176);
		BinarySerializer.register(AlertEvent.class , 177);
		BinarySerializer.register(TrafficCounters.class , 178);
		BinarySerializer.register(TrafficCountersRecord.class , 179);
		BinarySerializer.register(DeviceLocationUpdate.class , 180);
		BinarySerializer.register(SqlRecord.class , 182);
		BinarySerializer.register(IntRecord.class , 183);
		BinarySerializer.register(IntValue.class , 184);
		BinarySerializer.register(ReconnectTask.class , 185);
		BinarySerializer.register(RegDomainStore.class , 186);
		BinarySerializer.register(DataBlobStore.class , 187);
		BinarySerializer.register(ConfigBundle.class , 188);
		BinarySerializer.register(InterfaceStatusProperty.class , 189);
		BinarySerializer.register(StringlessPropertyType.class , 190);
		BinarySerializer.register(NullableIntAltProperty.class , 191);
		BinarySerializer.register(NullableIntSubProperty.class , 192);
		BinarySerializer.register(LinkSpeedProperty.class , 193);
		BinarySerializer.register(WlanUptimeMonitor.class , 194);
		BinarySerializer.register(GroupMembershipExpression.class , 195);
		BinarySerializer.register(MacAddressValue.class , 196);
		BinarySerializer.register(ConfigEntry.class , 197);
		BinarySerializer.register(LongValueProperty.class , 198);
		BinarySerializer.register(RadioStateValue.class , 199);
		BinarySerializer.register(DuplexProperty.class , 200);
		BinarySerializer.register(MimoRateMode.class , 201);
		BinarySerializer.register(ByteProperty.class , 202);
		BinarySerializer.register(OperationMode.class , 203);
		BinarySerializer.register(FloatProperty.class , 204);
		BinarySerializer.register(FlaggedIntProperty.class , 205);
		BinarySerializer.register(NonZeroSignedByteProperty.class , 206);
		BinarySerializer.register(InterfaceRole.class , 207);
		BinarySerializer.register(SentinelByteProperty.class , 208);

		// Malware cleaning, credential checks and task messages take 209 to 212.
		BinarySerializer.register(CleanMalwareTask.class , 209);
		BinarySerializer.register(CleanMalwareTaskItem.class , 210);
		BinarySerializer.register(CredentialsCheckTask.class , 211);
		BinarySerializer.register(TaskMessage.class , 212);
		
		BinarySerializer.register(DeleteTask.class , 213);
		BinarySerializer.register(FieldValueList.class , 214);
		// The fully qualified name separates this alerts-package Alert from the nodes-package
		// Alert imported above and registered at 79, so the two classes carry different ids.
		BinarySerializer.register(com.alvavia.ac.model.alerts.Alert.class , 215); //Alert
		BinarySerializer.register(Backup.class, 216);
		BinarySerializer.register(BackupGroup.class, 217);
		BinarySerializer.register(SyncLocationTask.class, 218);
		BinarySerializer.register(BatchTaskItem.class, 219);
		BinarySerializer.register(DiagnosticEntry.class, 220);
		
		
	}	
	
	
	/**
	 * The dir argument plays no part in locating the file; the resource is found on the classpath.
	 * The method always returns normally, and on any failure AirServerLauncher.serverVersion keeps
	 * whatever value it had before.
	 */
	public static void readBuildVersion(File dir) {
		try {
			// With no leading slash, the class loader resolves the name from the classpath root,
			// so the file must sit at the top level of the packaged resources.
			InputStream fis = ModelTypeRegistry.class.getClassLoader().getResourceAsStream("ac_build_version");
			// A missing resource is logged at warn level and ends the method before any read,
			// whereas failures after this point are logged only at debug level in the catch below.
			if (fis == null) {
				Loggers2.serverLog.warn("WARNING:: version file ac_build_version not present in the package");
				return;
			}
			// The whole version text must fit in these 1024 bytes, since only one read is made.
			byte[] buf = new byte[1024];
			int len;
			// A single read may return fewer bytes than the file holds, and at most 1024 are ever
			// taken. An empty resource makes read return -1; new String then throws on the
			// negative length, and the catch below handles it.
			len = fis.read(buf);
			// The bytes are decoded with the platform's default charset, since none is named.
			String str = new String(buf, 0, len);
			// the version is the text after the first '='
			int loc = str.indexOf('=');
			// For the text "version=1.2.3\n", loc is 7, the substring from 8 is "1.2.3\n" and trim
			// gives "1.2.3". Text with no '=' makes loc -1, so substring(0) keeps the whole text,
			// trimmed. Any further '=' characters stay in the stored value.
			AirServerLauncher.serverVersion = str.substring(loc+1).trim();
		} catch (Throwable ex) {
			// Catching Throwable means errors as well as exceptions stop here. The stack trace
			// goes to standard error, and the message, which includes the exception's toString,
			// goes to the server log at debug level.
			ex.printStackTrace();
			String msg="error while reading AC version file: " + ex;
			Loggers2.serverLog.debug(msg);
		}
	}
	
}

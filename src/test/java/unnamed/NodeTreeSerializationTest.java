package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.ac.model.nodes.GroupsNode;
import com.alvavia.ac.model.nodes.IgnoredDevicesGroup;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.RemovedDevicesGroup;
import com.alvavia.ac.model.nodes.RootNode;
import com.alvavia.ac.model.nodes.ServerGroup;
import com.alvavia.lib.json.JsonElementAdapter;
import com.alvavia.lib.tree.Node;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class NodeTreeSerializationTest {

	@BeforeClass
	public static void registerTypes() {
		// registerModelTypes refuses a second registration of the same ids
		if (!BinarySerializer.isRegistered(23)) {
			ModelTypeRegistry.registerModelTypes();
		}
	}

	private static <T extends Node> T child(Node parent, T child, int id) {
		child.setId(id);
		return parent.add(child);
	}

	/** Writes one node as its own record and reads it back, the way NodeDatabase does. */
	private static <T> T storeAndLoad(Node node) {
		ByteBuffer2 sink = BinarySerializer.serializeToSink(node);
		return BinarySerializer.deserializeBytes(Arrays.copyOf(sink.data, sink.limit));
	}

	/** Stores every node as its own record, the way NodeDatabase does, and rebuilds the tree. */
	@Test
	public void treeSurvivesNodeRecords() {
		RootNode root = new RootNode();
		root.setId(1);
		GroupsNode groups = child(root, new GroupsNode(), 2);
		DevicesGroup towers = child(groups, new DevicesGroup("Towers"), 3);
		towers.inclusionType = DevicesGroup.INCLUDE_TYPE_MANUAL;
		towers.devIdsList = new ArrayList<Integer>(Arrays.asList(7, 9));
		FolderNode folder = child(groups, new FolderNode(), 4);
		folder.setNodeName("Sites");
		child(groups, new IgnoredDevicesGroup(), 5);
		ServerGroup server = child(root, new ServerGroup(), 6);
		child(server, new RemovedDevicesGroup(), 7);
		root.setParentId(-1);

		Map<Integer, Node> records = new HashMap<Integer, Node>();
		List<Node> all = new ArrayList<Node>();
		root.collectBranchNode(root, all);
		for (Node n : all) {
			ByteBuffer2 sink = BinarySerializer.serializeToSink(n);
			Node copy = BinarySerializer.deserializeBytes(Arrays.copyOf(sink.data, sink.limit));
			assertSame(n.getClass(), copy.getClass());
			records.put(copy.getId(), copy);
		}

		NodeTree tree = new NodeTree() {
			@Override
			public int nextId() {
				return 0;
			}
		};
		tree.loadNodes(records);

		Node loaded = tree.getRoot();
		assertTrue(loaded instanceof RootNode);
		assertEquals(root.dump(), loaded.dump());
		DevicesGroup towersCopy = tree.getNode(3);
		assertSame(tree.getNode(2), towersCopy.getParent());
		assertEquals("Towers", towersCopy.getNodeName());
		assertEquals(DevicesGroup.INCLUDE_TYPE_MANUAL, towersCopy.inclusionType);
		assertEquals(Arrays.asList(7, 9), towersCopy.devIdsList);
		assertEquals("Sites", tree.<FolderNode>getNode(4).getNodeName());
		assertTrue(tree.<ServerGroup>findChild(ServerGroup.class).findNodeByClass(RemovedDevicesGroup.class) instanceof RemovedDevicesGroup);
	}

	/** Coverage, antenna direction and tower height, set on a device in the node store, survive its node record, also after the device is moved on the map. */
	@Test
	public void deviceCoverageAndAntennaDirectionSurviveNodeRecord() {
		// the node store's JSON form, as AbstractNodeStore reads it
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapter(Node.class, new JsonElementAdapter()).create();
		Device device = (Device) gson.fromJson("{\"type\":\"" + Device.class.getName() + "\",\"element\":"
				+ "{\"coverageAngle\":60,\"coverageDist\":1500,\"antennaHorizDirection\":270,\"antennaVertDirection\":5,\"towerElevation\":30}}", Node.class);
		device.applyGeoOffset(new Vector(0.5f, 0.5f));
		Device copy = storeAndLoad(device);
		JsonObject loaded = gson.toJsonTree(copy, Node.class).getAsJsonObject().getAsJsonObject("element");
		assertEquals(60, loaded.get("coverageAngle").getAsInt());
		assertEquals(1500, loaded.get("coverageDist").getAsInt());
		assertEquals(270, loaded.get("antennaHorizDirection").getAsInt());
		assertEquals(5, loaded.get("antennaVertDirection").getAsInt());
		assertEquals(30, loaded.get("towerElevation").getAsInt());
	}

	/** An uploaded image whose version text does not parse has no firmware version, yet its node is stored. */
	@Test
	public void firmwareWithoutVersionSurvivesNodeRecord() {
		Firmware firmware = new Firmware();
		firmware.setVersionString("custom-build");
		firmware.setFileName("custom.bin");
		Firmware copy = storeAndLoad(firmware);
		assertEquals("custom.bin", copy.getFileName());
		assertEquals("", copy.getVersionText());
	}

	/** Heartbeats go to the clients as a record buffer: the receiving side reads the records appended. */
	@Test
	public void heartbeatRecordsReachTheReceiver() {
		Device device = new Device();
		device.setId(30);
		device.monitoredFields = new ArrayList<MonitoredField>();
		DeviceRecordBuffer sent = new DeviceRecordBuffer();
		sent.appendDevice(device, 1797142415, 17, new DeviceFieldWriter(), new HashMap<String, String>());
		List<FieldSegment> received = BinarySerializer.copy(sent).getRecords();
		assertEquals(1, received.size());
		assertEquals(30, received.get(0).kind);
	}

	@Test
	public void serializerRejectsUnknownTypesAndMisplacedFields() {
		try {
			BinarySerializer.serialize(new Object(), 1);
			fail("an unregistered class must not be written");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("not registered"));
		}

		BinarySerializer bs = new BinarySerializer();
		bs.writeInt(5, 2);
		bs.writeString(null, 3);
		BinarySerializer in = new BinarySerializer(bs.toByteArray());
		// an optional field that is not there leaves the position for the next read
		in.readIntOrDefault(1, 42);
		assertEquals(5, in.readInt(2));
		assertNull(in.readString(3));
		try {
			new BinarySerializer(bs.toByteArray()).readInt(4);
			fail("a field read under another tag must fail");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("mismatch"));
		}
	}
}

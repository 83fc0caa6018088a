package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.tree.Node;
import com.alvavia.stubs.device.DeviceStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * A device moved on the live view's map: the client sends the moved positions (the NodeLayout the
 * map tools send on a drop) over its RPC link, and the server stores the device's custom location.
 */
public class LiveViewMoveTest {

	@Test
	public void movedDeviceIsStoredAsItsCustomLocation() throws Exception {
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:09", "ap-move", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		AirControlServer server = new AirControlServer();
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Device d = DeviceRestoreTaskTest.addDevice(server, dev.getSshPort());
			// the server's service as the client reaches it: logged in over a local socket, called through its proxy
			RpcClientListener.registerClientReference(server.serverHandle, "ac");
			ClientConfigSet settings = new ClientConfigSet();
			settings.setName("admin");
			settings.setUrl("secret");
			ClientUpdater updater = new ClientUpdater(settings) {
				public void showMessage(String s, boolean loadUi) {
				}

				public void showAction(String message, Runnable action) {
				}
			};
			Socket clientEnd = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
			RpcRequestHandler2 handler = new RpcRequestHandler2("test", new ClientSessionLoginTest.Users());
			handler.connection = new ClientSessionLoginTest.Link(listener.accept());
			new Thread(handler).start();
			RpcClient client = new RpcClient("localhost", 0, updater);
			client.open(new ClientSessionLoginTest.Link(clientEnd));
			DeviceService service = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { DeviceService.class }, new ClientStubHandler(client, "ac"));

			// the client's copy of the device, dropped at a new place while selected
			Device moved = (Device) d.Clone(false);
			moved.setEarthPos(new EarthPoint(46.05f, 14.5069f));
			List<Node> nodes = Arrays.<Node>asList(moved);
			service.sendSceneLayout(new NodeLayout(nodes, nodes));
			client.close();

			assertTrue(d.isUserDefinedPosition());
			assertEquals(46.05f, d.getEarthPos().lat, 1e-5f);
			try (Connection c = DriverManager.getConnection(server.serverSettings.dbUrl, server.serverSettings.dbUserName, server.serverSettings.dbUserPassword);
					PreparedStatement query = c.prepareStatement("SELECT data::text FROM ac2.nodes WHERE nodeid = ?")) {
				query.setInt(1, d.id);
				ResultSet r = query.executeQuery();
				r.next();
				JsonObject pos = new JsonParser().parse(r.getString(1)).getAsJsonObject().getAsJsonObject("element").getAsJsonObject("earthPos");
				assertEquals(46.05f, pos.get("lat").getAsFloat(), 1e-5f);
				assertEquals(14.5069f, pos.get("lon").getAsFloat(), 1e-5f);
			}
		} finally {
			server.serverHandle.stop();
			dev.stop();
		}
	}

	// Move off: a plain click on a device on the map leaves it alone selected; the right button adds
	@Test
	public void plainClickOnTheMapSelectsOnlyThatDevice() {
		Set<Object> selected = new HashSet<Object>();
		NonDraggableTool tool = new NonDraggableTool();
		tool.map = new Scene();
		// the live view's selection as the tool uses it: select adds, clear empties
		tool.layer = (Selection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Selection.class },
				(proxy, m, args) -> {
					if (m.getName().equals("clear")) {
						selected.clear();
					} else if (m.getName().equals("select")) {
						selected.add(args[0]);
					}
					return m.getName().equals("contains") && selected.contains(args[0]);
				});
		HardwareItem.initHwStaticPropsMap();
		Device.initStaticProps();
		Device a = new Device(), b = new Device();
		MouseClickEvent click = new MouseClickEvent();
		click.button = 1;
		tool.hoveredItem = new DeviceLabelNode(a, null);
		tool.onPress(click);
		tool.hoveredItem = new DeviceLabelNode(b, null);
		tool.onPress(click);
		assertEquals(Collections.singleton(b), selected);
		click.button = 3;
		tool.hoveredItem = new DeviceLabelNode(a, null);
		tool.onPress(click);
		assertEquals(new HashSet<Object>(Arrays.asList(a, b)), selected);
	}
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvavia.ac.backend.AirServerLauncher;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.mindrot.jbcrypt.BCrypt;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's login handshake against the server's RPC request handler, over a local socket.
 */
public class ClientSessionLoginTest {

	// one end of a TCP link, as the RPC parties see a websocket
	static final class Link implements MessageListener {
		final Socket socket;
		final DataInputStream in;

		Link(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
		}

		@Override
		public void onBinaryMessage(byte[] bytes, int offset, int length) {
			try {
				in.readFully(bytes, 0, length);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onFragment(byte[] bytes, int offset, int length) throws IOException {
			socket.getOutputStream().write(bytes, offset, length);
		}

		@Override
		public void onClose() throws IOException {
			socket.close();
		}
	}

	// the server's user store: user "admin" with password "secret"
	static final class Users implements SecureSession {
		final byte[] publicKey = SharedUtils.randomUuidBytes();
		final Map<String, byte[]> keys = new HashMap<String, byte[]>();

		public void setServerVersion(String loginName) {
		}

		public void setUserName(String loginName) {
		}

		public String getVersion() {
			return AirServerLauncher.serverVersion;
		}

		public String getUserName() {
			return null;
		}

		public byte[] getSessionToken() {
			return null;
		}

		public byte[] getPublicKey() {
			return publicKey;
		}

		public synchronized byte[] decrypt(byte[] pubKey) {
			return keys.get(new String(pubKey, java.nio.charset.StandardCharsets.ISO_8859_1));
		}

		public String chooseAlgorithm(String user, String algorithm) {
			return user.equals("admin") ? BCrypt.hashpw("secret", "$2a$10$SALTPLACEHOLDER0000000") : null;
		}

		public void reset() {
		}

		public synchronized void installKeys(byte[] sessionKey, byte[] pubKey) {
			keys.put(new String(pubKey, java.nio.charset.StandardCharsets.ISO_8859_1), sessionKey);
		}
	}

	@BeforeClass
	public static void registerTypes() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
	}

	private static ClientUpdater login(Users users, String user, String password) throws Exception {
		ClientConfigSet settings = new ClientConfigSet();
		settings.setName(user);
		settings.setUrl(password);
		ClientUpdater updater = new ClientUpdater(settings) {
			public void showMessage(String s, boolean loadUi) {
			}

			public void showAction(String message, Runnable action) {
			}
		};
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket clientEnd = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
			RpcRequestHandler2 handler = new RpcRequestHandler2("test", users);
			handler.connection = new Link(listener.accept());
			new Thread(handler).start();
			RpcClient client = new RpcClient("localhost", 0, updater);
			client.open(new Link(clientEnd));
			assertTrue(client.isConnected());
			client.close();
		}
		return updater;
	}

	@Test
	public void loginAgreesOnSessionKey() throws Exception {
		Users users = new Users();
		ClientUpdater updater = login(users, "admin", "secret");
		assertNotNull(updater.getSessionToken());
		assertArrayEquals(updater.getSessionToken(), users.decrypt(updater.getPublicKey()));
		assertArrayEquals(updater.getSessionToken(), updater.decrypt(users.getPublicKey()));
	}

	@Test
	public void wrongPasswordOrUnknownUserIsInvalidCredentials() throws Exception {
		for (String[] login : new String[][] { { "admin", "wrong" }, { "nobody", "secret" } }) {
			try {
				login(new Users(), login[0], login[1]);
				fail("logged in as " + login[0] + "/" + login[1]);
			} catch (InvalidCredentialsException expected) {
			}
		}
	}
}

package unnamed;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * Client end of the RPC link to the server's /rpc websocket: logs in, then sends calls and reads
 * their replies and the server's call-backs on its own reader thread.
 */
public final class RpcClient extends RpcParty implements Runnable {
	// wait for replies in short steps, so a lost link shows before the call's timeout
	public static boolean fastPolling;

	public final Map<String, Object> properties = new HashMap<String, Object>();
	public volatile long lastPacketTime;
	// run when the reader stops, i.e. the link to the server is lost
	public volatile Runnable callback;
	private final String host;
	private final int port;
	private final ClientUpdater updater;
	private final Map<String, Object> refs = new HashMap<String, Object>();
	private final LinkedBlockingQueue<RpcPacket> replies = new LinkedBlockingQueue<RpcPacket>();
	private final ExecutorService callbacks = Executors.newSingleThreadExecutor();
	private WebSocketClient client;
	private volatile boolean connected;

	public RpcClient(String host, int port, ClientUpdater updater) {
		name = "RPC client " + host + ":" + port;
		this.host = host;
		this.port = port;
		this.updater = updater;
		context = updater;
		NetUtils.initCiphers();
	}

	public final boolean isConnected() {
		return connected;
	}

	public final void connect() throws Exception {
		client = new WebSocketClient();
		client.getPolicy().setMaxBinaryMessageSize(26 * 1024 * 1024);
		client.start();
		try {
			RpcWebSocket socket = new RpcWebSocket();
			try {
				client.connect(socket, new URI("ws://" + host + ":" + port + "/rpc")).get(15, TimeUnit.SECONDS);
			} catch (ExecutionException e) {
				if (e.getCause() instanceof IOException) {
					throw (IOException) e.getCause();
				}
				throw new ServerRejectedException("Server refused the connection: " + e.getCause().getMessage());
			}
			open(socket);
		} catch (Throwable e) {
			client.stop();
			throw e;
		}
	}

	// logs in over the link, then hands it to the reader thread
	final void open(MessageListener link) {
		connection = link;
		try {
			start();
			login();
		} catch (RuntimeException e) {
			close();
			throw e;
		}
		connected = true;
		new Thread(this).start();
	}

	// the steps the server's request handler expects: keys, user, both proofs, then the encrypted hello
	private void login() {
		String user = context.getUserName();
		sendPacket(1, false, context.getPublicKey());
		byte[] serverKey = (byte[]) readPayload(expect(2, false));
		sendPacket(5, false, Arrays.asList(user, "bcrypt"));
		String verifier = context.chooseAlgorithm(user, "bcrypt");
		byte[] serverNonce = ((AuthToken) readPayload(expect(6, true))).data;
		byte[] nonce = new byte[16];
		new SecureRandom().nextBytes(nonce);
		AuthToken proof = new AuthToken();
		byte[] mac = mac(verifier, "client", serverNonce, nonce);
		proof.data = Arrays.copyOf(nonce, 16 + mac.length);
		System.arraycopy(mac, 0, proof.data, 16, mac.length);
		sendPacket(7, false, proof);
		AuthToken answer = (AuthToken) readPayload(expect(8, true));
		if (!Arrays.equals(answer.data, mac(verifier, "server", nonce, serverNonce))) {
			throw new ProtocolViolationException("The server failed to prove its identity");
		}
		AuthToken finished = new AuthToken();
		finished.data = mac(verifier, "finished", serverNonce, nonce);
		sendPacket(9, false, finished);
		key = Arrays.copyOf(mac(verifier, "key", serverNonce, nonce), 16);
		context.installKeys(key, serverKey);
		Map<String, Object> hello = new HashMap<String, Object>();
		hello.put("cv", context.getVersion());
		sendPacket(3, true, hello);
		RpcPacket p = expect(4, true);
		if (p.serverVersion.equals(context.getVersion()) || MainController.debugMode) {
			return;
		}
		if (!p.autoUpdatable) {
			throw new ServerRejectedException("Server version " + p.serverVersion + " does not match client version "
					+ context.getVersion());
		}
		updater.showMessage("Downloading client version " + p.serverVersion + " ...", true);
		sendRawPacket(17, false, null);
		Map<String, Object> update = (Map<String, Object>) readPayload(expect(18, false));
		updater.applyUpdate((byte[]) update.get("upjar:ac.jar"), (String) update.get("upver"), "ac.jar");
		throw new ServerRejectedException("Client update pending");
	}

	// an error answer during the user's steps means wrong credentials
	private RpcPacket expect(int type, boolean credentials) {
		RpcPacket p = readPacket(-1);
		if (p.type == 15) {
			if (p.protocolUnsupported) {
				throw new ServerRejectedException("Connection closed by the server");
			}
			if (credentials) {
				throw new InvalidCredentialsException();
			}
			throw new ServerRejectedException("Login rejected by the server");
		}
		if (p.hasError || p.type != type) {
			throw new ProtocolViolationException("Expected packet type " + type + " but " + p.type + " received");
		}
		lastPacketTime = p.timestamp;
		return p;
	}

	private static byte[] mac(String secret, String label, byte[] first, byte[] second) {
		try {
			Mac m = Mac.getInstance("HmacSHA256");
			m.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			m.update(("AC_Server:" + label).getBytes(StandardCharsets.UTF_8));
			m.update(first);
			return m.doFinal(second);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	// one call at a time, so replies come in the order of the calls
	final synchronized Object call(String objectName, Method method, Object[] args) {
		if (!connected) {
			throw new RpcException("Not connected to the server");
		}
		ByteBuffer2 data = new ByteBuffer2();
		RemoteMethod annotation = writeRequest(objectName, method, args, data);
		sendRawPacket(10, true, data);
		if (annotation.oneWay()) {
			return null;
		}
		long deadline = System.currentTimeMillis() + annotation.timeoutSeconds() * 1000L;
		try {
			for (long left; (left = deadline - System.currentTimeMillis()) > 0 && connected;) {
				RpcPacket p = replies.poll(fastPolling ? Math.min(left, 100) : left, TimeUnit.MILLISECONDS);
				if (p != null) {
					return readPayload(p);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		throw new RpcException(connected ? "No reply to " + method.getName() + "()" : "Connection to the server lost");
	}

	@Override
	public final void run() {
		Thread.currentThread().setName(name + " READER");
		try {
			while (connected) {
				final RpcPacket p = readPacket(-1);
				if (p.type == 15) {
					break;
				}
				if (p.hasError) {
					protocolError("undecryptable packet of type " + p.type);
				}
				lastPacketTime = p.timestamp;
				if (p.type == 11) {
					replies.add(p);
				} else if (p.type == 12) {
					final RpcCall c = parseCall(p);
					callbacks.execute(() -> invokeCallback(c, (p.flags & 1) != 0));
				} else {
					protocolError("unexpected packet type " + p.type);
				}
			}
		} catch (Throwable e) {
			logError(name + " stopped reading", e);
		}
		connected = false;
		close();
		callbacks.shutdown();
		try {
			if (client != null) {
				client.stop();
			}
		} catch (Exception e) {
			logError("stopping the websocket client", e);
		}
		if (callback != null) {
			callback.run();
		}
	}

	@Override
	protected final String addClientReference2(Object instance) {
		String ref = "cb" + System.identityHashCode(instance);
		synchronized (refs) {
			refs.put(ref, instance);
		}
		return ref;
	}

	@Override
	protected final Object getClientReference(String ref) {
		synchronized (refs) {
			return refs.get(ref);
		}
	}

	@Override
	protected final Object createClientProxy2(Method method, String ref) {
		throw new RuntimeException("createClientProxy() should not be called on the client side");
	}

	@Override
	protected final void logDebug(String msg) {
		Loggers2.clientLog.debug(msg);
	}

	@Override
	protected final void logError(String msg, Throwable reason) {
		Loggers2.clientLog.error(msg, reason);
	}
}

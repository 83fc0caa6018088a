/*
 * Serves one client connection on the calling thread: run starts the writer, then reads packets in
 * a loop and answers each one by type until an error, an unknown type or a thrown exception ends
 * it, after which finally clears the context and closes the party. The handshake is a sequence of
 * request/response pairs: public-key exchange (1→2), version and key probe (3→4), client id and
 * algorithm (5→6), token issue (7→8) and verification (9), which installs the session key. Type 10
 * carries a call on a registered server object and gets a type-11 answer unless the call is
 * one-way.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RpcRequestHandler2 extends RpcParty implements Runnable {
	private Authenticator2 authenticator;
	/**
	 * True while a call declaring a timeout of 30 seconds or more runs; set back to false when any
	 * call finishes.
	 */
	public boolean busy;
	public long lastActivity;

	@Override
	protected final String addClientReference2(Object instance) {
		throw new RuntimeException("addClientReference() should not be called on the server side");
	}

	@Override
	protected final Object getClientReference(String ref) {
		// Resolves names through the static registry filled by
		// RpcClientListener.registerClientReference.
		return RpcClientListener.lookupClientReference(ref);
	}

	public RpcRequestHandler2(String clientName, SecureSession context) {
		name = clientName;
		this.context = context;
	}

	@Override
	protected final Object createClientProxy2(final Method method, String ref) {
		Class<?> type = method.getParameterTypes()[0];
		ClientCallbackHandler handler = new ClientCallbackHandler(this, ref);
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, handler);
	}

	/**
	 * Sends an unencrypted type-15 frame whose payload is the single byte code.
	 */
	private void sendErrorPacket(int code) {
		ByteBuffer2 bb = new ByteBuffer2();
		bb.writeByte(code);
		sendRawPacket(15, false, bb);
	}

	@Override
	public final void run() {
		try {
			start();
			SharedUtils.setContext(this);
			do {
				Loggers2.serverLog.debug("Reading incoming requests...");
				RpcPacket p = readPacket(-1);
				// Read failures and rejected encrypted packets end the session: wait 500 ms, send
				// error 3, then leave the loop so finally closes the party.
				if (p.hasError) {
					try {
						Thread.sleep(500L);
					} catch (Throwable e) {
						Thread.interrupted();
					}
					this.context.setServerVersion(this.clientId);
					sendErrorPacket(3);
					break;
				}
				switch (p.type) {
				case 1:
					// Keeps the client's payload for installKeys in step 9 and answers with the
					// public key in the clear.
					lastPayload = (byte[]) p.decodePayload();
					byte[] pk = context.getPublicKey();
					sendPacket(2, false, pk);
					continue;
				case 3: {
					Map<String, Object> m = new HashMap<String, Object>();
					// The client's map is only checked for its type; any map makes the reply carry
					// "cauc" true.
					Object probe = readOptionalPayload(p);
					if (probe instanceof Map) {
						Map<?, ?> ps = (Map<?, ?>) probe;
						new VersionInfo();
						ps.get("cv");
						m.put("cauc", true);
					}
					m.put("sv", context.getVersion());
					m.put("pg", context.getPublicKey());
					// Encrypted with the key that readPacket derived from this packet's 16-byte
					// block.
					sendPacket(4, true, m);
				}
					continue;
				case 5: {
					Object sr = p.decodePayload();
					String[] args = null;
					// A bare string is a client id with the algorithm "crypt"; a one-element list
					// leaves the algorithm null.
					if (sr instanceof String) {
						args = new String[] { (String) sr, "crypt" };
					} else if (sr instanceof List) {
						List<String> list = (List<String>) sr;
						args = list.toArray(new String[2]);
					}
					if (args == null) {
						sendErrorPacket(3);
						continue;
					}
					clientId = args[0];
					String algo = context.chooseAlgorithm(clientId, args[1]);
					if (algo == null || algo.isEmpty()) {
						sendErrorPacket(3);
						continue;
					}
					context.setUserName(clientId);
					// Types 7 and 9 use this authenticator; arriving before a type 5, they hit a
					// null dereference that ends the handler.
					authenticator = new Authenticator2("AC_Server", algo);
					sendPacket(6, false, authenticator.createResponse());
				}
					continue;
				case 7: {
					AuthToken r = (AuthToken) p.decodePayload();
					AuthToken t;

					if ((t = authenticator.issueToken(r)) == null) {
						sendErrorPacket(4);
						continue;
					}
					sendPacket(8, false, t);
				}
					continue;
				case 9:
					AuthToken finished = (AuthToken) p.decodePayload();
					if (!authenticator.verify(finished)) {
						Loggers2.serverLog.debug("AUTH FAILED");
						sendErrorPacket(4);
						continue;
					}
					// From here on, encrypted frames in both directions use the negotiated session
					// key.
					key = authenticator.sessionKey;
					context.installKeys(authenticator.sessionKey, lastPayload);
					continue;
				// Leaves the switch for the call handling below; every other handled type
				// continues the loop.
				case 10:
					break;
				case 17: {
					Map<String, Object> response = new HashMap<String, Object>();
					response.put("upver", AirServerLauncher.serverVersion);
					// A relative path, so the jar is read from lib/ac.jar under the working
					// directory.
					File root = new File("lib");
					response.put("upjar:ac.jar", SharedUtils.readFile(new File(root, "ac.jar")));
					sendPacket(18, false, response);
				}
					continue;
				default:
					throw new RuntimeException("Unknown rpc packet type received: " + p.type);
				}
				// type 10 is handled as a server call
				RpcCall call = parseCall(p);
				// Whether the call counts as encrypted is taken from flag bit 0 of its own packet.
				Object result = invokeCallback(call, (p.flags & 1) != 0);
				if (!call.annotation.oneWay()) {
					// Non-one-way calls get an encrypted type-11 reply, even when a failed
					// invocation produced null.
					int sentBytes = sendPacket(11, true, result);
					Loggers2.serverLog.debug("ACKK:: " + call.objectName + "." + call.methodName + "(..) request handled OK for "
							+ name + " in " + (System.currentTimeMillis() - p.timestamp) + ",  sentBytes " + sentBytes);
				}
			} while (true);
		} catch (Throwable e) {
			logError("RPC request handler " + name + " finished due to error ", e);
			Loggers2.serverLog.debug("terminating " + this);
		} finally {
			SharedUtils.setContext(null);
			close();
		}
		Loggers2.serverLog.debug("Exiting request-handler " + name);
	}

	@Override
	public final Object invokeCallback(RpcCall call, boolean encrypted) {
		int timeout = call.annotation.timeoutSeconds();
		try {
			if (timeout >= 30) {
				markActive(false);
			}
			return super.invokeCallback(call, encrypted);
		} finally {
			// every call counts as activity, so the reaper keeps a pinging client
			markActive(true);
		}
	}

	public final String toString() {
		return "RequestHandler [clientName=" + name + "]";
	}

	@Override
	protected final void logDebug(String msg) {
		Loggers2.serverLog.debug(msg);
	}
	@Override
	protected final void logError(String msg, Throwable reason) {
		Loggers2.serverLog.error(msg, reason);
	}

	/**
	 * The flag is inverted: markActive(false) sets busy to true, and markActive(true) sets it to
	 * false.
	 */
	private void markActive(boolean isBusy) {
		lastActivity = System.currentTimeMillis();
		busy = !isBusy;
	}
}

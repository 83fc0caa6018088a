/*
 * Implements one end of a framed binary RPC protocol: readPacket decodes a 7-byte header and a
 * payload that may be encrypted with the session key, while sendPacket and sendRawPacket build
 * frames and queue them for a separate writer thread. parseCall and invokeCallback turn an
 * incoming call into a reflective invocation on a registered object, and writeRequest and
 * callClient encode outgoing calls with the same tag layout. Subclasses decide how reference names
 * map to objects and proxies. start must run before sends have any effect, because the queue it
 * creates is shared with RpcWriter.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class RpcParty {
	protected String name;
	protected String clientId;
	protected MessageListener connection;
	protected SecureSession context;
	/**
	 * Supplies the 8 random bytes that open each encrypted plaintext, so equal payloads do not
	 * produce identical plaintext blocks.
	 */
	private SecureRandom random = new SecureRandom();;
	/**
	 * Session key for encrypted frames; null until a type-3 block decrypts to one or
	 * authentication installs one, and readEncryptedPacket fails while it is null.
	 */
	protected byte[] key;
	protected byte[] lastPayload;
	/**
	 * Frames waiting for RpcWriter, with a capacity of 1000; null before start or after close, and
	 * in that case sendRawPacket drops frames.
	 */
	protected volatile LinkedBlockingQueue<ByteBuffer2> outgoing;

	private volatile OutputStream output;
	protected volatile Thread thread;

	protected abstract String addClientReference2(Object instance);

	protected abstract Object getClientReference(String ref);

	protected abstract Object createClientProxy2(Method method, String ref);

	/**
	 * Rejects lengths below 0 or above 25 MiB (26,214,400 bytes); protocolError closes the
	 * connection and throws.
	 */
	private void checkPacketLength(int length) {
		if (length < 0 || length > 25 * 1024 * 1024) {
			protocolError("invalid packet length " + length);
		}
	}

	/**
	 * Decrypts the whole payload and checks a 16-byte plaintext header: 8 random bytes, a fixed
	 * marker int, then the real length, with the data starting at offset 16. Returns false when
	 * the key is missing, decryption fails or the marker is wrong.
	 */
	private boolean readEncryptedPacket(byte[] header, RpcPacket p) {
		if (key == null) {
			return false;
		}
		byte[] byteBuffer = null;
		try {
			byteBuffer = NetUtils.decrypt(header, key);
		} catch (Throwable e) {
			return false;
		}
		ByteBuffer2 bb = new ByteBuffer2(byteBuffer);
		bb.readLong();
		if (bb.readInt() != 0xf6a8c931) {
			return false;
		}
		int len = bb.readInt();
		checkPacketLength(len);
		p.payload = new ByteBuffer2(byteBuffer, 16, len);
		return true;
	}

	/**
	 * Reads in a fixed order: a 7-byte header (version, flags, type, 4-byte length), an extra
	 * 16-byte block for type 3, then length payload bytes, relying on onBinaryMessage to fill each
	 * array. A failed header read gives a type-15 error packet instead of throwing; an
	 * expectedType of -1 accepts any type.
	 */
	protected final RpcPacket readPacket(int expectedType) {
		RpcPacket p = new RpcPacket();
		byte[] header = new byte[7];
		try {
			connection.onBinaryMessage(header, 0, header.length);
		} catch (Exception e) {
			p.hasError = true;
			p.protocolUnsupported = true;
			p.type = 15;
			return p;
		}
		ByteBuffer2 bb = new ByteBuffer2(header);
		int version = bb.readUnsignedByte();
		if (version != 1) {
			protocolError("unsupported protocol version " + version);
		}
		p.flags = bb.readUnsignedByte();
		p.type = bb.readUnsignedByte();
		int len = bb.readInt();
		checkPacketLength(len);
		// The 16-byte block is decrypted into the key before the payload is read, so the payload
		// of this same packet can already be decrypted with it.
		if (p.type == 3) {
			byte[] payload = new byte[16];
			connection.onBinaryMessage(payload, 0, payload.length);
			key = context.decrypt(payload);
			if (key != null) {
				lastPayload = payload;
			}
		}
		byte[] payload = new byte[len];
		connection.onBinaryMessage(payload, 0, payload.length);
		p.timestamp = System.currentTimeMillis();
		// bit 0 of the flags marks an encrypted payload
		if ((p.flags & 1) != 0) {
			if (!readEncryptedPacket(payload, p)) {
				p.hasError = true;
			}
		} else {
			p.payload = new ByteBuffer2(payload);
		}
		// A missing "cauc" entry counts as auto-updatable; only an explicit false clears the flag.
		if (p.type == 4) {
			Map<String, Object> m = (Map<String, Object>) readPayload(p);
			p.serverVersion = (String) m.get("sv");
			Boolean autoUpdated = (Boolean) m.get("cauc");
			p.autoUpdatable = autoUpdated == null || autoUpdated == true;
		}
		if (expectedType != -1) {
			if (p.type != expectedType) {
				protocolError("Expected type " + expectedType + " but " + p.type + " received");
			}
		}
		return p;
	}

	/**
	 * Serializes item under tag 1, the tag that readPayload reads.
	 */
	protected final int sendPacket(int type, boolean encrypted, Object item) {
		ByteBuffer2 payload = new ByteBuffer2(BinarySerializer.serialize(item, 1));
		return sendRawPacket(type, encrypted, payload);
	}

	/**
	 * Writes header bytes version 1, the encryption flag and the type, then a 4-byte length.
	 * Returns the full frame size, even when there is no queue and the frame is dropped.
	 */
	protected final int sendRawPacket(int type, boolean encrypted, ByteBuffer2 b) {
		ByteBuffer2 bb = new ByteBuffer2();
		bb.writeByte(1);
		bb.writeByte(encrypted ? 1 : 0);
		bb.writeByte(type);
		if (encrypted) {
			byte[] rawData = new byte[b.remaining()];
			// The plaintext gets a 16-byte prefix and is padded up to a multiple of 16: a 20-byte
			// payload gives 36, which rounds up to 48.
			int rawLength = rawData.length + 16;
			int length = rawLength % 16 == 0 ? rawLength : (rawLength / 16 * 16 + 16);
			byte[] data = new byte[length];
			ByteBuffer2 tmpBuffer = new ByteBuffer2(data);
			// The prefix written next fills bytes 0 to 15; the payload is copied in at 16, and
			// zero padding follows it.
			tmpBuffer.limit = 0;
			tmpBuffer.writeLong(random.nextLong());
			tmpBuffer.writeInt(0xf6a8c931);
			tmpBuffer.writeInt(rawData.length);
			System.arraycopy(b.data, b.position, data, 16, rawData.length);
			rawData = NetUtils.encrypt(data, 0, data.length, key);
			// The length counts only the ciphertext; for type 3 the public key bytes sit between
			// the length and the ciphertext.
			bb.writeInt(rawData.length);
			if (type == 3) {
				bb.writeBytes(context.getPublicKey());
			}
			bb.writeBytes(rawData);
		} else {
			// A null buffer produces an empty frame with length 0.
			bb.writeInt(b == null ? 0 : b.remaining());
			if (b != null) {
				b.appendTo(bb);
			}
		}
		final int result = bb.limit;
		if (outgoing != null) {
			// LinkedBlockingQueue.add throws IllegalStateException when all 1000 slots are full;
			// it does not block.
			outgoing.add(bb);
		}
		return result;
	}

	/**
	 * Ignores errors from onClose, interrupts the writer so a blocked take wakes up, and clears
	 * the queue so later sends are dropped and RpcWriter stops.
	 */
	public final void close() {
		if (connection != null) {
			try {
				connection.onClose();
			} catch (Throwable e) {
			}
			connection = null;
			output = null;
		}
		if (thread != null) {
			thread.interrupt();
		}
		outgoing = null;
	}

	/**
	 * Runs on the reading thread. thread is assigned before it starts, so RpcWriter can rename
	 * itself through it.
	 */
	public void start() {
		Thread.currentThread().setName(name + " READER");
		outgoing = new LinkedBlockingQueue<ByteBuffer2>(1000);
		thread = new Thread(new RpcWriter(this));
		thread.start();
	}

	/**
	 * Decodes tag 1 (object name), tag 2 (method id), tag 3 (argument count) and the arguments
	 * from tag 4 on; two arguments use tags 4 and 5. Throws when no target or annotated method
	 * matches.
	 */
	public final RpcCall parseCall(RpcPacket p) {
		RpcCall call = new RpcCall();
		BinarySerializer s = new BinarySerializer(p.payload.data, p.payload.position, p.payload.remaining());
		call.objectName = s.readString(1);
		call.methodId = s.readByte(2);
		int count = s.readByte(3);
		call.args = new ArrayList<Object>();
		for (int i = 4; i < 4 + count; i++) {
			call.args.add(s.readObject(i, null));
		}
		Object target = getClientReference(call.objectName);
		if (target == null) {
			throw new RuntimeException("Client-object referenced by name=" + call.objectName
					+ " not found on the client (for methodId " + call.methodId + ")");
		}
		Method method = SharedUtils.findAnnotatedMethod(target, call.methodId);
		if (method == null) {
			throw new RuntimeException("Client ref " + call.objectName + " for methodId = " + call.methodId
					+ " not found in the client's object of class " + target.getClass().getName());
		}
		call.target = target;
		call.methodName = method.getName();
		call.method = method;
		call.annotation = method.getAnnotation(RemoteMethod.class);
		return call;
	}

	/**
	 * Uses the tag layout that parseCall reads. When the first argument is marked as a client
	 * reference, args[0] in the caller's array is replaced by its reference name.
	 */
	public final RemoteMethod writeRequest(String objectName, Method method, Object[] args, ByteBuffer2 data) {
		RemoteMethod annotation = method.getAnnotation(RemoteMethod.class);
		if (annotation == null) {
			throw new RuntimeException("not callable method " + method.getName());
		}
		boolean keepClientReference = annotation.firstArgIsClientRef();
		if (keepClientReference) {
			args[0] = addClientReference2(args[0]);
		}
		BinarySerializer s = new BinarySerializer();
		s.writeString(objectName, 1);
		s.writeTaggedInt(annotation.methodId(), 2);
		writeArgs(s, args, 3);
		data.wrap(s.getBuffer(), 0, s.getLength());
		return annotation;
	}

	/**
	 * Writes the count at tag ctx and each argument at the tags after it; a null array is written
	 * as count 0.
	 */
	private static void writeArgs(BinarySerializer s, Object[] args, int ctx) {
		s.writeTaggedInt(args == null ? 0 : args.length, ctx++);
		if (args == null) {
			return;
		}
		for (int ai = 0; ai != args.length; ai++) {
			s.writeObject(args[ai], ctx++);
		}
	}

	/**
	 * Exceptions are unwrapped one level, logged and turned into null, so a failed call looks the
	 * same as a call that returned null.
	 */
	public Object invokeCallback(RpcCall call, final boolean encrypted) {
		boolean keepClientReferenceOnMethod = call.annotation.firstArgIsClientRef();
		boolean mustBeEncrypted = !call.annotation.allowUnencrypted();
		Method method = call.method;
		if (mustBeEncrypted && !encrypted) {
			throw new RuntimeException("RPC Packet needs to be encrypted!");
		}
		Object[] args = call.args.toArray();
		if (keepClientReferenceOnMethod) {
			logDebug("creating client proxy");
			args[0] = createClientProxy2(method, (String) args[0]);
		}
		try {
			return method.invoke(call.target, args);
		} catch (Throwable e) {
			if (e.getCause() != null) {
				e = e.getCause();
			}
			logError("exception while invoking (server-initiated) client call-back " + call.objectName + "."
					+ method.getName() + "()", e);
		}
		return null;
	}

	/**
	 * Queues a type-12 frame and returns null at once; no reply is awaited.
	 */
	public final Object callClient(String objectName, int methodId, Object[] args, boolean encrypted) {
		BinarySerializer s = new BinarySerializer();
		s.writeString(objectName, 1);
		s.writeTaggedInt(methodId, 2);
		writeArgs(s, args, 3);
		sendRawPacket(12, encrypted, new ByteBuffer2(s.getBuffer(), 0, s.getLength()));
		return null;
	}

	public static Object readPayload(RpcPacket p) {
		BinarySerializer s = new BinarySerializer(p.payload.data, p.payload.position, p.payload.remaining());
		return s.readObject(1, null);
	}

	/**
	 * Returns null when the first tag is not 1 or when reading it fails.
	 */
	static Object readOptionalPayload(RpcPacket p) {
		BinarySerializer s = new BinarySerializer(p.payload.data, p.payload.position, p.payload.remaining());
		if (s.peekTagId() == 1) {
			try {
				return s.readObject(1, null);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Always throws, so no code after a call to this method runs on bad input.
	 */
	protected final void protocolError(String msg) {
		if (connection != null) {
			try {
				logDebug("closing the remote-party's socket");
				connection.onClose();
			} catch (IOException e) {
			}
		}
		throw new RuntimeException("RPC-PROTOCOL-ERROR: " + msg);
	}

	protected void logDebug(String msg) {
		Loggers.libraryLog.debug(msg);
	}

	protected void logError(String msg, Throwable reason) {
		Loggers.libraryLog.error(msg, reason);
	}
}

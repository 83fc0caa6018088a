package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.mindrot.jbcrypt.BCrypt;

/**
 * Client side of the login keys of one server, and the client update a server of another version
 * sends.
 */
public abstract class ClientUpdater implements SecureSession {
	private final ClientConfigSet settings;
	private final byte[] publicKey = SharedUtils.randomUuidBytes();
	private byte[] sessionKey;
	private byte[] serverKey;

	public ClientUpdater(ClientConfigSet settings) {
		this.settings = settings;
	}

	public abstract void showMessage(String s, boolean loadUi);

	public abstract void showAction(String message, Runnable action);

	// the jar is written just before the restart, which loads it
	public void applyUpdate(byte[] jar, String version, String fileName) {
		final File file = new File("lib", fileName);
		showAction("The client was updated to version " + version + " and will restart now.", () -> {
			try {
				Files.write(file.toPath(), jar);
			} catch (IOException e) {
				throw new RuntimeException("failed writing " + file, e);
			}
		});
	}

	@Override
	public final void setServerVersion(String loginName) {
	}

	@Override
	public final void setUserName(String loginName) {
		settings.setName(loginName);
	}

	@Override
	public final String getVersion() {
		return AirServerLauncher.serverVersion;
	}

	@Override
	public final String getUserName() {
		return settings.current.id;
	}

	@Override
	public final synchronized byte[] getSessionToken() {
		return sessionKey;
	}

	@Override
	public final byte[] getPublicKey() {
		return publicKey;
	}

	@Override
	public final synchronized byte[] decrypt(byte[] pubKey) {
		return Arrays.equals(pubKey, serverKey) ? sessionKey : null;
	}

	// the server keeps the "bcrypt" verifier of the password
	@Override
	public final String chooseAlgorithm(String user, String algorithm) {
		if (!user.equals(settings.current.id) || !"bcrypt".equals(algorithm)) {
			return null;
		}
		return BCrypt.hashpw(settings.current.url, "$2a$10$SALTPLACEHOLDER0000000");
	}

	@Override
	public final synchronized void reset() {
		sessionKey = serverKey = null;
	}

	@Override
	public final synchronized void installKeys(byte[] sessionKey, byte[] pubKey) {
		this.sessionKey = sessionKey;
		serverKey = pubKey;
	}
}

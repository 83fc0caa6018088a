package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server side of the login handshake: both parties prove that they hold the user's password
 * verifier by HMAC over two nonces, and derive the session key from it.
 * Steps: challenge (server nonce), client nonce + client proof, server proof, client "finished".
 */
final class Authenticator2 {
	private final String realm;
	private final byte[] secret;
	private final byte[] serverNonce = new byte[16];
	private byte[] clientNonce;
	public byte[] sessionKey;

	Authenticator2(String realm, String verifier) {
		this.realm = realm;
		secret = verifier.getBytes(StandardCharsets.UTF_8);
		new SecureRandom().nextBytes(serverNonce);
	}

	final AuthToken createResponse() {
		AuthToken t = new AuthToken();
		t.data = serverNonce.clone();
		return t;
	}

	// checks the client proof; returns the server proof, or null
	final AuthToken issueToken(AuthToken r) {
		if (r == null || r.data == null || r.data.length <= 16) {
			return null;
		}
		byte[] nonce = Arrays.copyOf(r.data, 16);
		if (!MessageDigest.isEqual(Arrays.copyOfRange(r.data, 16, r.data.length), mac("client", serverNonce, nonce))) {
			return null;
		}
		clientNonce = nonce;
		AuthToken t = new AuthToken();
		t.data = mac("server", nonce, serverNonce);
		return t;
	}

	final boolean verify(AuthToken finished) {
		if (clientNonce == null || finished == null || finished.data == null
				|| !MessageDigest.isEqual(finished.data, mac("finished", serverNonce, clientNonce))) {
			return false;
		}
		sessionKey = Arrays.copyOf(mac("key", serverNonce, clientNonce), 16);
		return true;
	}

	private byte[] mac(String label, byte[] first, byte[] second) {
		try {
			Mac m = Mac.getInstance("HmacSHA256");
			m.init(new SecretKeySpec(secret, "HmacSHA256"));
			m.update((realm + ':' + label).getBytes(StandardCharsets.UTF_8));
			m.update(first);
			return m.doFinal(second);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

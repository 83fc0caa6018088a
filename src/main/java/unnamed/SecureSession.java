package unnamed;

/**
 * The keys and logins an RPC party authenticates with.
 */
public interface SecureSession {
	// counts a failed login
	void setServerVersion(String loginName);

	void setUserName(String loginName);

	String getVersion();

	String getUserName();

	byte[] getSessionToken();

	byte[] getPublicKey();

	// the session key stored for a remote party, or null
	byte[] decrypt(byte[] pubKey);

	// the password verifier of the user for the algorithm, or null
	String chooseAlgorithm(String user, String algorithm);

	void reset();

	void installKeys(byte[] sessionKey, byte[] pubKey);
}

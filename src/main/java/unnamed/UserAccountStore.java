/*
 * Keeps server-side user entries and remote public-key records in memory, loaded from the server's
 * storage and written back through it on changes. Each user entry's key is the login name, its
 * value a BCrypt hash, its comment an optional legacy crypt string, and its flags a count of
 * failed logins. Remote key records are matched by byte prefix and carry an encrypted user key.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;

import java.util.List;

import org.apache.commons.codec.digest.Crypt;
import org.mindrot.jbcrypt.BCrypt;

/**
 * Server-side store of user logins and remote party keys.
 */
public final class UserAccountStore implements SecureSession {

	/**
	 * Loaded from the key storage's checksum and returned by getPublicKey.
	 */
	public byte[] sharedSecret;
	public List<BinaryPayload> remoteKeys;
    public List<BinaryStringPair> users;
	
	public EntryStore userStorage; 
	public SegmentStorage keyListener;

	/**
	 * Leaves every field null.
	 */
	public UserAccountStore() {
	}

	public UserAccountStore(AirControlServer mgr) {
		this.userStorage = mgr.storage.getSegmentStore(); 
		this.keyListener = mgr.storage.getSegmentStorage(); 
		users = userStorage.getItems();
		remoteKeys = keyListener.getSegments();
		sharedSecret = keyListener.getChecksum();
	}

	/**
	 * Counts one failed login for a known user and ignores unknown names. From the fourth failure
	 * on the caller sleeps 20 seconds, e.g. flags 3 becomes 4 and sleeps. An interrupt during the
	 * sleep is cleared and the method returns.
	 */
	@Override
	public final void setServerVersion(String loginName) {

		BinaryStringPair pair = findUser(loginName);
		if(pair == null) {
			return;
		}

		pair.flags++;
		
		Clock.now();
		if(pair.flags > 3) {
			try {
				String penalizeInfo = "penalizing " + loginName + " for " + pair.flags + " unsuccessful login attempts"; 
				Loggers2.serverLog.debug(penalizeInfo);
				Thread.sleep(20000);
				Loggers2.serverLog.debug("done");
			} catch(Throwable th) {
				Thread.interrupted();
			}
		}
	}

	public final synchronized void resetFailedLogins(String loginName) {
		BinaryStringPair pair = findUser(loginName);
		if(pair == null) {
			return;
		}
		pair.flags = 0;
	}
	

	@Override
	public final void setUserName(String loginName) {
		findUser(loginName);
	}
	
	@Override
	public final String getVersion() {
		return AirServerLauncher.serverVersion;
	}

	/**
	 * Only the first matching entry is renamed, and putItem receives the old name with the renamed
	 * entry.
	 */
	public final synchronized void renameUser(String oldName, String newName) {
		for(BinaryStringPair pair : users) {
			if(pair.key.equals(oldName)) {
				pair.key = newName;
				userStorage.putItem(oldName, pair);
				break;
			}
		}
	}

	/**
	 * Set password based on clear text.
	 */
	public final synchronized void setPassword(String username, String clearTextPwd) {
		// An existing entry gets a new hash and loses its legacy comment. An unknown name creates
		// a new entry, added both to storage and to the in-memory list.
		for(BinaryStringPair pair: users) {
			if(pair.key.equals(username)) {
				pair.value = BCrypt.hashpw(clearTextPwd, "$2a$10$SALTPLACEHOLDER0000000");
				pair.comment = null;
				userStorage.putItem(username, pair);
				return;
			}
		}
		
		BinaryStringPair pair = new BinaryStringPair(); 
		pair.key = username;
		pair.value = BCrypt.hashpw(clearTextPwd, "$2a$10$SALTPLACEHOLDER0000000"); 
		
		userStorage.addItem(pair);
		users.add(pair);
	}

	/**
	 * Not allowed on server-side.
	 */
	@Override
	public final synchronized String getUserName() {
		throw new RuntimeException("getPartyUser() should not be called on the server-side");
	}

	/**
	 * Not allowed on server-side.
	 */
	@Override
	public final byte[] getSessionToken() {
		throw new RuntimeException("getExpectedRemotePartyGuid() should not be called on the server-side");
	}

	/**
	 * Return public key
	 */
	@Override
	public final synchronized byte[] getPublicKey() {
		return sharedSecret;
	}
	
	@Override
	public final synchronized byte[] decrypt(byte[] pubKey) {

		// Returns the encrypted user key of the first record whose bytes start with pubKey, or
		// null when none matches.
		BinaryPayload remotePartyData = findRemoteKey(pubKey);
		if(remotePartyData != null) {
			return remotePartyData.extraData;
		} else {
			return null;
		}
	}

	@Override
	public final synchronized String chooseAlgorithm(String user, String algorithm) {
		// A null algorithm or "bcrypt" returns the hash; any other name returns the legacy
		// comment, which may be null.
		for(BinaryStringPair pair : users) {
			if(pair.key.equals(user)) {
				
 				return (algorithm == null || algorithm.equals("bcrypt")) ? pair.value : pair.comment;
				
			}
		}
		return null;
	}

	/**
	 * Validate password against user name. Returns false if the user is unknown.
	 */
	public final synchronized boolean checkPassword(String user, String pwd) {
		
		// The candidate hash is computed before the lookup. For a known user the result is
		// whatever updateItem returns for that hash, the legacy digest (empty when the user has
		// none) and the entry.
		String bcpwd = BCrypt.hashpw(pwd, "$2a$10$SALTPLACEHOLDER0000000");
		
		for(BinaryStringPair pair : users) {
			
			if(pair.key.equals(user)) {
				// the legacy digest is checked with the salt of the stored hash
				String dgpwd = pair.comment == null || pair.comment.isEmpty() ? "" : Crypt.crypt(pwd, pair.comment);
 				return userStorage.updateItem(bcpwd, dgpwd, pair);
			}
		}

		return false;
	}

	@Override
    public final void reset() {
	}

	@Override
    public final synchronized void installKeys(byte[] encryptedUserKey, byte[] pubKey) {

		// A new key is appended to the list and added to storage; a known key has its encrypted
		// user key replaced and updated in storage.
		BinaryPayload remotePartyData = findRemoteKey(pubKey);
		if(remotePartyData == null) {
			remotePartyData = new BinaryPayload(pubKey);
			remoteKeys.add(remotePartyData);
			remotePartyData.extraData = encryptedUserKey;
			keyListener.addSegment(remotePartyData);
		} else { // update
			remotePartyData.extraData = encryptedUserKey;
			keyListener.updateSegment(remotePartyData);
		}
	}

	/**
	 * First match in list order. This is called only from synchronized methods.
	 */
	private BinaryPayload findRemoteKey(byte[] pubKey) {
		for(BinaryPayload data : remoteKeys) {
			if(data.startsWith(pubKey)) {
				return data;
			}
		}

		return null;
	}

	/**
	 * Exact, case-sensitive match on the login name.
	 */
	private synchronized BinaryStringPair findUser(String loginName) {
		for(BinaryStringPair pair : users) {
			if(pair.key.equals(loginName)) {
				return pair;
			}
		}
		
		return null;
	}
}

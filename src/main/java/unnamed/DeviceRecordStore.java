/*
 * Keeps an in-memory map of device credential records in step with a persistent RecordStore taken
 * from the server's storage settings. reload must run before any lookup, because records stays
 * null until then. Changes go through saveRecord, which writes a copy to the store with the
 * credentials stripped unless remember is set, and keeps the live record in the map. The methods
 * that touch the map are synchronized on this object, so updates to the map and the store do not
 * interleave.
 */
package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.alvavia.ac.model.nodes.ServerSettings;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Map;

public class DeviceRecordStore
{
	private AirControlServer server;
	private RecordStore store;
	private Map<Integer, DeviceRecord> records;
	
	public DeviceRecordStore(AirControlServer server) {
		this.server = server;
		this.store = server.storage.getSettings();	
	}
	
	public final synchronized void reload() {
		this.records = store.getRecords();
	}
	
	public final synchronized DeviceRecord getRecord(int id){
		return records.get(id);
	}
	
	public final synchronized void clearCredentials(int deviceId) {
		DeviceRecord record = records.get(deviceId);
		// Only records without remember lose their username and password, and only in memory,
		// since nothing is written to the store here.
		if(record != null && !record.isRemember()) {
			record.username = null;
			record.password = null;
		}
	}
	
	public final synchronized void clearCachedKeys(int deviceId) {
		DeviceRecord account = records.get(deviceId);
		if(account != null) {
			// Decrypting first stops a later decrypt from refilling the cleared fields from the
			// old blob, so the nulls survive the save.
			account.decrypt();
			account.privateKey = null;
			account.encryptedPassword = null;
			saveRecord(account);
		}
	}

	public final synchronized void clearCachedKeyBytes(int deviceId) {
		DeviceRecord account = records.get(deviceId);
		if(account != null)
		{
			account.decrypt();
			account.privateKey = null;
			account.encryptedPassword = null;
			saveRecord(account);
		}
	}

	public static DbCleanerListener createAuthenticator(ActionCodes action) {
		// A CLI action gets a CliCleanup; every other action gets a CleanupWindow.
		switch(action) {
		case CLI: return new CliCleanup();
		default: return new CleanupWindow();
		}
	}

		
	public final synchronized void purgeStaleRecords() {
		// All removals and rewrites share one store transaction, and finally closes it even if a
		// write throws.
		store.beginTransaction();
		try {
			// The keys are copied because records.remove inside the loop would otherwise change
			// the set being walked.
			for(Integer deviceId : new HashSet<Integer>(this.records.keySet())) {
				DeviceRecord record = records.get(deviceId);
				// A record with a login but no encrypted password is removed entirely, and one
				// with an encrypted password keeps it and loses only its login; records without a
				// login stay as they are.
				if(record.hasLogin()) {
					if(!record.hasEncryptedPassword()) {
						store.removeRecord(record.id);
						records.remove(deviceId);
					}
					else {
						record.decrypt();
						record.username = null;
						record.password = null;
						saveRecord(record);
					}
				}
			}	
		} finally {
			store.endTransaction();
		}
	}
	
	public final synchronized byte[][] generateKeyPair(String keyComment) {
		try {
			JSch jsch = new JSch();
			// Makes 2048-bit RSA keys with JSch and returns {private key, public key}, with
			// keyComment on the public key; any failure is logged and gives null.
			KeyPair pair = KeyPair.genKeyPair(jsch, KeyPair.RSA, 2048);
			ByteArrayOutputStream prv = new ByteArrayOutputStream();
			ByteArrayOutputStream pub = new ByteArrayOutputStream();
			pair.writePrivateKey(prv);
			pair.writePublicKey(pub, keyComment);
			return new byte[][] { prv.toByteArray(), pub.toByteArray() };
		} catch (Throwable t) {
			t.printStackTrace();
			Loggers2.serverLog.debug("got ex " + t);
			return null;	
		}
		
	}
	
	public final synchronized DeviceRecord getOrCreateRecord(int targetId) {
		DeviceRecord late = records.get(targetId);
		ServerSettings settings = server.getServerSettings();
		// A new record gets the server's default monitoring login with remember set, so saveRecord
		// keeps the credentials, and gets the global SSH port when one is configured. An existing
		// record that is not usable gets the default login again but keeps its port.
		if(late == null) {
			late = new DeviceRecord();
			late.id = targetId;
			late.device = server.getDeviceById(targetId);
			late.setUsername(settings.defaultMonitoringUsername);
			late.setPassword(settings.defaultMonitoringPassword);
			if(settings.hasGlobalSshPort()){
				late.device.setSshPort(settings.globalSSHPort);
			}
			late.setRemember(true);
			saveRecord(late);
		}
		else if (!late.isUsable()) {
			late.setUsername(settings.defaultMonitoringUsername);
			late.setPassword(settings.defaultMonitoringPassword);
			late.setRemember(true);
			saveRecord(late);
		}
		return late;
	}
	
	public final synchronized void saveRecord(DeviceRecord changed) {
		// The credentials are stripped from the copy, so the live record kept in the map keeps its
		// login.
		DeviceRecord transferred = BinarySerializer.copy(changed);
		if(!transferred.isRemember()) {
			transferred.setUsername(null);
			transferred.setPassword(null);
		}
		store.putRecord(changed.id, transferred);
		records.put(changed.id, changed);
	}

	public DeviceRecordStore() {}
}

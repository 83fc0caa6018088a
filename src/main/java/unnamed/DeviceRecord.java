/*
 * Holds one device's stored credentials in one of two forms, plain fields or an encrypted blob,
 * and the decrypted flag tells which form is current. loadFromBinary keeps only the blob and
 * clears the flag. Every accessor calls decrypt first, so the plain fields are filled from the
 * blob on first use. encrypt packs the credential fields into a tagged frame, encrypts it into
 * blob and clears the flag again, so the next access decrypts anew.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public class DeviceRecord extends DefaultPropertyAccess implements BinarySerializable
{
	public int id;
	/**
	 * Starts true because a newly built record has only plain fields and no blob to decode.
	 */
	public boolean decrypted = true;
	public boolean remember;
	public String username;
	public String password;
	public byte[] encryptedPassword;
	public byte[] privateKey;
	public String keyName;
	public byte[] blob;
	public Device device;
	public boolean authFailed;
	
	public DeviceRecord () {}

	public DeviceRecord(int id) {
		this.id = id;
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeInt(id, 1);
        // Decrypting and then encrypting makes blob match the current plain fields, whichever form
        // the record was in; only id and blob reach the output.
        this.decrypt();
        this.encrypt();
		bs.writeObject(blob, 2);
	}

	public final void decrypt() {
		if(!this.decrypted) {
			// The tags 1 to 6 read here must match the tags written in encrypt.
			byte[] decoded = EncodedBytesB.getDecoded();
			byte[] bytes = SharedUtils.decryptFrame(blob, decoded);
			BinarySerializer loofah = new BinarySerializer(bytes);
			username = loofah.readString(1);
			password = loofah.readString(2);
			encryptedPassword = (byte[])(loofah.readObject(3, null));
			privateKey = (byte[])(loofah.readObject(4, null));
			remember = loofah.readBoolean(5);
			keyName = loofah.readString(6);
			this.decrypted = true;
		}
	}
	
	public final void encrypt() {
		// Does nothing while the record is in blob form, so a second call leaves the first blob as
		// it is.
		if(decrypted) {
			BinarySerializer bs = new BinarySerializer();
			bs.writeString(username, 1);
			bs.writeString(password, 2);
			bs.writeObject(encryptedPassword, 3);
			bs.writeObject(privateKey, 4);
			bs.writeBoolean(remember, 5);
			bs.writeString(keyName, 6);
			byte[] raw = bs.toByteArray();
			byte[] key = EncodedBytesB.getDecoded();
			blob = SharedUtils.encryptFrame(raw, key);
			decrypted = false;
		}
	}
	
	
	@Override
	public void loadFromBinary(BinarySerializer bs) {
		id = bs.readInt(1);
		// Clearing the flag makes the next accessor rebuild the plain fields from blob.
		blob = (byte[])bs.readObject(2, null);	
		decrypted = false;
	}
	
	public final boolean isUsable() {
		decrypt();
		// An encrypted password alone is enough; otherwise both username and password are needed.
		return encryptedPassword != null || (username != null && password != null);
	}
	
	public final boolean hasLogin(){
		decrypt();
		return username != null && password != null;
	}
	
	public final boolean hasEncryptedPassword() {
		decrypt();
		return encryptedPassword != null;
	}
	
	@Override
    public Object getProperty(String propId ) {
		decrypt(); 
        // For authStatus, authFailed is checked first, so a failed login reads as failed even when
        // a username is set.
        return  propId.equals("deviceName") ? device.getNodeName() :
        	propId.equals("authStatus") ? authFailed ? "Authentication failed" : username == null ? "No credentials provided" : "Credentials provided" :
        		propId.equals("remember") ? remember ? "Yes" : "No" :
            		super.getProperty(propId);
    }

	public final boolean isRemember() {
		decrypt();
		return remember;
	}

	public final void setRemember(boolean b) {
		decrypt();
		this.remember = b;
	}
	
	public final String getUsername() {
		decrypt();
		return username;
	}

	public final void setUsername(String username) {
		decrypt();
		this.username = username;
	}

	public final String getPassword() {
		decrypt();
		return password;
	}
	public final void setPassword(String pass) {
		decrypt();
		this.password = pass;
	}

	public final byte[] getPrivateKey() {
		decrypt();
		return privateKey;
	}

	public final String getKeyName() {
		decrypt();
		return this.keyName;
	}

}

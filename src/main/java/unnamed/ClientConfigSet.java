package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's saved logins and the one in use; enabled records the Save Password choice.
 */
public class ClientConfigSet implements BinarySerializable {
	public List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
	public ConfigEntry current = new ConfigEntry();
	public boolean enabled;

	/**
	 * The server address of the login in use, "host" or "host:port".
	 */
	public final String getHost() {
		return current.label;
	}

	public final void setLabel(String label) {
		current.label = label;
	}

	public final void setName(String name) {
		current.id = name;
	}

	public final void setUrl(String url) {
		current.url = url;
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeObject(entries, 1);
		bs.writeObject(current, 2);
		bs.writeBoolean(enabled, 3);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		entries = bs.readObject(1, null);
		current = bs.readObject(2, null);
		enabled = bs.readBoolean(3);
	}
}

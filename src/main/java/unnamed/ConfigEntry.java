package unnamed;

/**
 * A saved login of the client: server address (label, "host:port"), user name (id) and password
 * (url).
 */
public class ConfigEntry implements BinarySerializable {
	public String label;
	public String id;
	public String url;

	public final ConfigEntry copy() {
		return BinarySerializer.copy(this);
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeString(label, 1);
		bs.writeString(id, 2);
		bs.writeString(url, 3);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		label = bs.readString(1);
		id = bs.readString(2);
		url = bs.readString(3);
	}
}

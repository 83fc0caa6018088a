/*
 * Holds a flat copy of a hardware item's values and moves them through a BinarySerializer with
 * numbered tags. One constructor copies fields from a HardwareItem; the empty one is for loading.
 * saveAsBinary and loadFromBinary must use the same tag for each field, in the same order. Helpers
 * report whether a variant is set and format host and port.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class HardwareSnapshot implements BinarySerializable {

  public int itemId;
  public int variant;
  public String firmware;
  public String operation;
  public int channels;
  public int signal;
  public String model;
  public String serial;
  public String uptime;
  public int port;
  public int speed;
  public int clients;
  public String mac;
  public int status;
  public boolean enabled;
  public String host;
  public int hostPort;
  public String description;
  public String version;
  public int groupId;
  public String nodeName;
  public String label;
  public float latitude;
  public float longitude;
  public int width;
  public int height;
  public int depth;
  public String comment;
  public String address;

  public HardwareSnapshot() {
  }

  /**
   * Field names do not match the getters they copy from; for example, model holds getIp and port
   * holds getType. Code that reads a field must go by the assignment here, not by the field name.
   */
  public HardwareSnapshot(HardwareItem hardwareItem, int variant) {
    this.variant = variant;
    itemId = hardwareItem.id;
    groupId = hardwareItem.getGroupId();
    firmware = hardwareItem.getFirmwareVersionString();
    model = hardwareItem.getIp();
    serial = hardwareItem.getEssid();
    nodeName = hardwareItem.getDomainName();
    label = hardwareItem.getUpstreamIface();
    port = hardwareItem.getType();
    uptime = hardwareItem.getPlatform();
    signal = hardwareItem.getWmode();
    mac = hardwareItem.getMac();
    comment = hardwareItem.getAddedBy();
    description = hardwareItem.getHostname();

    // getEarthPos is called twice, once for each coordinate.
    latitude = hardwareItem.getEarthPos().lat;
    longitude = hardwareItem.getEarthPos().lon;

    operation = hardwareItem.operation;
    channels = hardwareItem.sshPort;
    clients = hardwareItem.webUiPort;

    enabled = hardwareItem.isUseHttps();
    status = hardwareItem.status;

    speed = hardwareItem.getOrigSubnetRootId();
    host = hardwareItem.getOverridenServerAddress();
    hostPort = hardwareItem.getOverridenServerPort();
    version = hardwareItem.getCustomTag();

    width = hardwareItem.getTotalMemory();
    height = hardwareItem.getAntennaType();
    depth = hardwareItem.getAddedTime();

    address = hardwareItem.getProduct();

  }

  /**
   * True for any non-zero variant, negative values included.
   */
  public final boolean hasVariant() {
    if (variant != 0) {
      return true;
    }
    return false;
  }

  /**
   * Tags 11, 13, 14, 25 and 26 are not written. A field keeps its tag number, not its position, so
   * a new field needs an unused tag in both methods.
   */
  @Override
  public void saveAsBinary(BinarySerializer stream) {
    stream.writeInt(itemId,    1);
    stream.writeInt(variant,   2);
    stream.writeString(firmware,  3);
    stream.writeString(model,     4);
    stream.writeString(serial,    5);
    stream.writeString(nodeName,  6);
    stream.writeString(uptime,    7);
    stream.writeInt(port,      8);
    stream.writeString(label,     9);
    stream.writeString(operation, 10);
    stream.writeInt(channels,  12);
    stream.writeInt(signal,   15);
    stream.writeString(mac,      16);
    stream.writeInt(status,   17);

    stream.writeInt(speed, 18);
    stream.writeString(host,  19);
    stream.writeInt(hostPort, 20);
    stream.writeString(comment, 21);
    // Tag 22 is written as a constant and holds no field, which keeps the tag in the stream.
    stream.writeString("", 22);
    stream.writeString(description, 23);
    stream.writeString(version, 24);

    stream.writeInt(groupId, 27);
    stream.writeFloat(latitude,  28);
    stream.writeFloat(longitude, 29);
    stream.writeInt(width, 30);
    stream.writeInt(height, 31);
    stream.writeInt(depth, 32);
    stream.writeInt(clients, 33);
    stream.writeString(address, 34);

    stream.writeBoolean(enabled, 35);
  }

  @Override
  public void loadFromBinary(BinarySerializer stream) {
    itemId = stream.readInt(1);
    variant = stream.readInt(2);
    firmware = stream.readString(3);
    model = stream.readString(4);
    serial = stream.readString(5);
    nodeName = stream.readString(6);
    uptime = stream.readString(7);
    port = stream.readInt(8);
    label = stream.readString(9);
    operation = stream.readString(10);
    channels = stream.readInt(12);
    signal = stream.readInt(15);
    mac = stream.readString(16);
    status = stream.readInt(17);
    speed = stream.readInt(18);
    host = stream.readString(19);
    hostPort = stream.readInt(20);
    comment = stream.readString(21);
    // Tag 22 is read and thrown away, matching the constant written for it.
    stream.readString(22);
    description = stream.readString(23);
    version = stream.readString(24);

    groupId = stream.readInt(27);
    latitude = stream.readFloat(28);
    longitude = stream.readFloat(29);
    width = stream.readInt(30);
    height = stream.readInt(31);
    depth = stream.readInt(32);
    clients = stream.readInt(33);
    address = stream.readString(34);
    enabled = stream.readBoolean(35);
  }

  /**
   * With host "srv" and hostPort 8080 the result is "srv:8080"; a null host gives null whatever
   * the port.
   */
  public final String getHostAndPort() {
    String str;
    if (host != null) {
      str = host + ":" + hostPort;
    } else {
      str = null;
    }
    return str;
  }

}

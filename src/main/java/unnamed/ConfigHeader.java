/*
 * Holds the header fields of a configuration file (magic, version, hardware address, flags, IV,
 * data version and length, payload) and renders them as multi-line text. Bit 0 of flags marks the
 * data as crypted and bit 1 as compressed; toString reports both bits.
 */
package unnamed;

/**
 * A class that holds the configuration file header fields and flags. It
 * is not complete for package use but serves as help to understand the format.
 */
public final class ConfigHeader
{
  private int magic;
  private int version;
  /**
   * Six bytes, printed by toString in MAC address form.
   */
  public byte[] hwAddr = new byte[6];
  public int flags;
  /**
   * Sixteen bytes, printed by toString as hex.
   */
  public byte[] iv = new byte[16];
  public int dataVersion;
  public int dataLength;
  /**
   * Not printed by toString; only dataLength appears there.
   */
  public byte[] data;

  public ConfigHeader(int magic, int version)
  {
    super();
    this.magic = magic;
    this.version = version;
  }

  public final boolean isCrypted()
  {
    // Tests bit 0 only, so flags 3 makes both this and isCompressed return true.
    if ((flags & 1) != 0)
    {
      return true;
    }

    return false;
  }

  public final boolean isCompressed()
  {
    if ((flags & 2) != 0)
    {
      return true;
    }

    return false;
  }

  @Override
  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Header v0:");
    sb.append("\nMagic: ");
    // Magic is shown in hex, while version and flags are shown in decimal.
    sb.append(Integer.toHexString(this.magic));
    sb.append("\nVersion: ");
    sb.append(this.version);
    sb.append("\nHW Addr: ");
    sb.append(NetUtils.bytesToMac(this.hwAddr));
    sb.append("\nFlags: ");
    sb.append(this.flags);
    if (isCrypted())
    {
      sb.append(" (crypted)");
    }
    else
    {
      sb.append(" (plain)");
    }
    if (isCompressed())
    {
      sb.append(" (compressed)");
    }
    else
    {
      sb.append(" (uncompressed)");
    }
    sb.append("\nIV: ");
    sb.append(NetUtils.toHex(this.iv));
    sb.append("\nData Version: ");
    sb.append(this.dataVersion);
    sb.append("\nData Length: ");
    sb.append(this.dataLength);
    sb.append("\n");
    return sb.toString();
  }
}

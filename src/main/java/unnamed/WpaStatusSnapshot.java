/*
 * Plain holder for one WPA block's service, instance, protocol and pairwise strings.
 */
package unnamed;

final class WpaStatusSnapshot
{
    public String serviceStatus;
    public String instanceStatus;
    public String protocol;
    public String pairwise;

    private WpaStatusSnapshot() {}

    WpaStatusSnapshot(byte b)
    {
        this();
    }
}

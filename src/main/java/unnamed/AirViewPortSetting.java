/*
 * Holds the airView TCP port under "airview.tcp_port", hidden, with "18888" as the default
 * argument and input checked against 1 to 65535.
 */
package unnamed;

public final class AirViewPortSetting
    extends ConfigSetting
{

    public AirViewPortSetting()
    {
        super();
        name = "p_airview.tcp_port";
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("airview.tcp_port", "18888");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("airview.tcp_port", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        return DeviceConfigHelper.validateIntRange(s, 1, 65535);
    }


    @Override
    public final boolean isVisible()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        // Applies only on firmware 5 or 6, and only when PlatformCatalog matches the firmware
        // string neither as an air gateway nor as a fiber station.
        return owner.isFirmware5Or6() && !PlatformCatalog.isAirGateway(owner.firmwareString) && !PlatformCatalog.isFiberStation(owner.firmwareString);
    }


    @Override
    public final String getLabel()
    {
        return "airView Port";
    }


    @Override
    public final String[] getOptionValues()
    {
        return (new String[] {
            "p_radio.1.airsync.status"
        });
    }
}

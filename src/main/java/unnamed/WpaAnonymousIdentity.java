/*
 * Hidden text setting for the supplicant's anonymous identity, empty by default, and applicable
 * only to WPA-EAP devices.
 */
package unnamed;

public final class WpaAnonymousIdentity extends ConfigSetting {
    public WpaAnonymousIdentity() {
        super();
        name = "wpasupplicant.profile.1.network.1.anonymous_identity";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("wpasupplicant.profile.1.network.1.anonymous_identity", "");
    }

    @Override
    public final void setValue(String value) {
        // The value is written unchanged. This class has no getTooltip override, so any checking
        // falls to the base class.
        owner.setSetting("wpasupplicant.profile.1.network.1.anonymous_identity", value);
    }

    @Override
    public final boolean isValid() {
        return owner.isWpaEapDevice();
    }

    @Override
    public final String getLabel() {
        return "WPA Anonymous Identity";
    }
}

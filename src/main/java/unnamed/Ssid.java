/*
 * Holds the hidden SSID setting. Each write copies the name into the key that the owner's current
 * mode uses alongside wireless.1.ssid.
 */
package unnamed;

public final class Ssid extends ConfigSetting {
	public Ssid() {
		this.name = "p_wireless.1.ssid";
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final String getCurrentValue() {
		// Reads the raw stored value with no default, unlike most sibling settings.
		return this.owner.getRawSetting("wireless.1.ssid");
	}

	@Override
	public final void setValue(String value) {
		this.owner.setSetting("wireless.1.ssid", value);
		// An unmanaged owner also gets the value under aaa.1.ssid; otherwise it goes into the
		// supplicant network profile.
		if (this.owner.isNotManaged()) {
			this.owner.setSetting("aaa.1.ssid", value);
		} else {
			this.owner.setSetting("wpasupplicant.profile.1.network.1.ssid", value);
		}
	}

	@Override
	public final String getTooltip(String input) {
		// Checks the entered text against bounds 1 and 32, labelled "SSID".
		return DeviceConfigHelper.validateLength(input, "SSID", 1, 32);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "SSID";
	}
}

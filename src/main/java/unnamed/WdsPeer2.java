/*
 * Holds the second WDS peer MAC address. It is hidden and read-only, and valid only while WDS is
 * enabled and the owner is not managed.
 */
package unnamed;

public final class WdsPeer2 extends ConfigSetting {
	public WdsPeer2() {
		this.name = "wireless.1.wds.2.peer";
	}

	@Override
	public final String getCurrentValue() {
		// Defaults to an empty string when no second peer is stored.
		return this.owner.getString("wireless.1.wds.2.peer", "");
	}

	@Override
	public final void setValue(String value) {
		this.owner.setSetting("wireless.1.wds.2.peer", value);
	}

	@Override
	public final String getTooltip(String input) {
		// Leaving the field blank returns null without running MAC validation.
		if (DeviceConfigHelper.isBlank(input)) {
			return null;
		}
		return DeviceConfigHelper.validateMacAddress(input);
	}

	@Override
	public final boolean isValid() {
		// Shares the same gate as the first peer: WDS enabled and an unmanaged owner.
		return (this.owner.isSettingEnabled("wireless.1.wds.status") && this.owner.isNotManaged());
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] {"p_wirelesss.1.wmode", "wireless.1.wds.status"};
	}

	@Override
	public final String getLabel() {
		return "WDS Peer 2";
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}
}

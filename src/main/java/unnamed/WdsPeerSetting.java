/*
 * Config setting for the wireless.1.wds.6.peer key, labelled WDS Peer 6, which reads and writes
 * that key on its owner. It is hidden and not editable. It applies only when the owner has a
 * wireless.1.wds.status value and supported firmware, and getOptionValues lists the wireless-mode
 * and WDS-status keys.
 */
package unnamed;

public final class WdsPeerSetting extends ConfigSetting {

	public WdsPeerSetting() {
		name = "wireless.1.wds.6.peer";
	}
	
	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.wds.6.peer", "");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.wds.6.peer", value);
	}

	@Override
	public final String getTooltip(String value) {
		// A blank value gets no tooltip; otherwise the tooltip is whatever validateMacAddress
		// returns for the value.
		return DeviceConfigHelper.isBlank(value) ? null : DeviceConfigHelper
				.validateMacAddress(value);
	}

	@Override
	public final boolean isValid() {
		return owner.getRawSetting("wireless.1.wds.status") != null
				&& owner.isFirmwareSupported();
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "p_wirelesss.1.wmode",
				"wireless.1.wds.status" };
	}

	@Override
	public final String getLabel() {
		return "WDS Peer 6";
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

package unnamed;

/**
 * airSync down slot length in microseconds; applies only when airSync and slot override are both
 * enabled.
 */
public final class DownSlot extends ConfigSetting {
    public DownSlot() {
        super();
        name = "p_radio.1.airsync.slot.down";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("radio.1.airsync.slot.down", "0");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.airsync.slot.down", value);
    }

    @Override
    public final String getTooltip(String value) {
        // Unlike the hop settings, zero is not exempt, so the default "0" fails the 500 to 12000
        // check.
        return DeviceConfigHelper.validateIntRange(value, 500, 12000);
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_radio.1.airsync.status") && owner.isSettingEnabled("p_radio.1.airsync.slot.override");
    }

    @Override
    public final String getLabel() {
        return "Down Slot, microsec";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.airsync.slot.override"};
    }
}

/*
 * Holds the first radio's output power in dBm as a hidden, read-only setting. It converts between
 * the displayed dBm and the stored value using the owner's power offset, and builds the allowed
 * range for validation from firmware and radio properties.
 */
package unnamed;

public final class TxPower extends ConfigSetting {
	public TxPower() {
		this.name = "p_radio.1.txpower";
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] {"p_radio.1.freq", "p_radio.1.antenna.gain", "p_radio.1.cable.loss"};
	}

	@Override
	public final String getTooltip(String input) {
		int minPower;
		if (this.owner.firmware.isAtLeast(5, 5, 9)) {
			// Firmware 5.5.9 or later reads the minimum directly, defaulting to -4.
			minPower = this.owner.getInt("$radio1_txpower_min", -4);
		} else {
			// Lower bound derives from the chain count, the power offset and the optional low power mode.
			int chains = this.owner.getInt("$radio1_chains", 1);
			int chainGain = 0;
			if (chains == 2) {
				// Chain counts other than 2 or 3 add no gain.
				chainGain = 3;
			} else if (chains == 3) {
				chainGain = 5;
			}
			int offset = this.owner.getTxPowerOffset();
			int maxPower = this.owner.getMaxTxPower();
			int lowAtten = this.owner.getInt("$radio1_low_txpower_atten", 0);
			int lowLimit = this.owner.getInt("$radio1_low_txpower_limit", 0);
			if ("1".equals(this.owner.configMap.get("$radio1_low_txpower_mode"))) {
				// Low power mode example: max 28, attenuation 10, limit 5, offset 6 and 2 chains
				// give 28-10-5 = 13. That is above the floor of 6+3-10 = -1, so the minimum is 13.
				// Without low power mode it would be 9.
				minPower = maxPower - lowAtten - lowLimit;
				if (minPower < offset + chainGain - lowAtten) {
					minPower = offset + chainGain - lowAtten;
				}
			} else {
				minPower = offset + chainGain;
			}
		}

		return DeviceConfigHelper.validateIntRange(input, minPower, this.owner.getMaxTxPower());
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final String getCurrentValue() {
		if (this.owner.isFirmware5Or6()) {
			return this.owner.getString("radio.1.txpower", "27");
		}
		// Older firmware stores power without the offset, so a stored 20 with offset 6 displays as
		// "26"; absent, it defaults to 27 before adding the offset.
		return String.valueOf(this.owner.getRawInt("radio.1.txpower", 27) + this.owner.getTxPowerOffset());
	}

	@Override
	public final void setValue(String value) {
		if (this.owner.isFirmware5Or6()) {
			this.owner.setSetting("radio.1.txpower", value);
		} else {
			// A non-numeric value throws NumberFormatException. Subtracting the offset reverses
			// getCurrentValue, so "26" with offset 6 stores 20, and anything below the offset
			// stores 0.
			int dbm = Integer.valueOf(value).intValue();
			int offset = this.owner.getTxPowerOffset();
			if (dbm >= offset) {
				this.owner.setSetting("radio.1.txpower", String.valueOf(dbm - offset));
			} else {
				this.owner.setSetting("radio.1.txpower", "0");
			}
		}
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Output Power, dBm";
	}

	@Override
	public final boolean isEditable() {
		return false;
	}
}

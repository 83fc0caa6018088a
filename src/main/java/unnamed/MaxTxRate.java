/*
 * Builds the selectable maximum transmit rates for the first radio and stores the chosen one.
 * getOptions assembles a float rate table from the owner's channel width, clock mode, wireless
 * mode, HT flag and chain count, then turns each entry into a label and key. getUnit, format and
 * the shared comparator all work from that list. Which key holds the choice, MCS or max-rate,
 * depends on the firmware. getOptions reads p_wireless.1.security, so the owner must already hold
 * that setting.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MaxTxRate extends ConfigSetting {
	/**
	 * These are base tables in Mbps. getOptions scales only the new arrays that concat returns, so
	 * these tables keep their values.
	 */
	private static float[] legacyBRates = new float[] {1.0F, 2.0F, 5.5F, 11.0F};
	private static float[] ofdmRates = new float[] {6.0F, 9.0F, 12.0F, 18.0F, 24.0F, 36.0F, 48.0F, 54.0F};
	private static float[] ht20Rates = new float[] {6.5F, 13.0F, 19.5F, 26.0F, 39.0F, 52.0F, 58.5F, 65.0F};
	private static float[] ht40Rates = new float[] {15.0F, 30.0F, 45.0F, 60.0F, 90.0F, 120.0F, 135.0F, 150.0F};
	/**
	 * Forcing '.' as the separator keeps keys such as "5.5M" the same in every locale. The "#.##"
	 * pattern drops zeros, so 54.0 prints as 54.
	 */
	private final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	private final DecimalFormat formatter;
	private static final Comparator<LVPair> rateOrder = new RateValueComparator();

	public MaxTxRate() {
		this.symbols.setDecimalSeparator('.');
		this.formatter = new DecimalFormat("#.##", symbols);
		this.name = "p_radio.1.txrate";
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] {"p_radio.1.bandwidth", "p_wireless.1.security"};
	}

	// Returns a new array holding the elements of first followed by those of second.
	private static float[] concat(float[] first, float[] second) {
		float[] combined = new float[(first.length + second.length)];
		for (int i = 0;; i++) {
			if (i == first.length) {
				for (int j = 0;; j++) {
					if (j == second.length) {
						return combined;
					}
					combined[first.length + j] = second[j];
				}
			}
			combined[i] = first[i];
		}
	}

	@Override
	public final boolean isRequired() {
		return true;
	}

	@Override
	public final Comparator<LVPair> getComparator() {
		return rateOrder;
	}

	@Override
	public final List<LVPair> getOptions() {
		List<LVPair> rates = new ArrayList<>();
		// With no channels, only the stored MCS value is offered, for example "MCS-0" when the key
		// is unset.
		if (this.owner.hasNoChannels()) {
			String rate = "MCS-" + this.owner.getString("radio.1.rate.mcs", "0");
			rates.add(new LVPair(rate, rate));
		} else {
			float streamDivisor = 1.0F;
			float streamFactor = 1.0F;

			float[] curRates = new float[0];
			// A non-numeric chanbw throws NumberFormatException. At 0, the clock-mode scaling
			// below applies; above 0, the width scaling further down applies instead.
			int chanbw = Integer.valueOf(this.owner.getString("radio.1.chanbw", "0")).intValue();
			// Firmware at or above 560 gives -1. That matches no switch case, adds no legacy B
			// rates and selects the HT20 table.
			int clockMode = this.owner.isFirmwareAtLeast560() ? -1 : this.owner.mapRate(this.owner.getClockSelect());
			WirelessConfig wirelessconfig = this.owner;
			int streams = wirelessconfig.getInt("$radio1_chains", 1);

			// Clock modes 1 and 2 halve or quarter every rate, 84 doubles it, and 69 keeps the
			// factor but switches to the HT40 tables.
			if (chanbw == 0) {
				switch (clockMode) {
					case 1: {
						streamDivisor = 2.0F;
						break;
					}
					case 2: {
						streamDivisor = 4.0F;
						break;
					}
					case 69: {
						streamFactor = 1.0F;
						break;
					}
					case 84: {
						streamFactor = 2.0F;
					}
				}
			}

			wirelessconfig = this.owner;
			String wMode = wirelessconfig.getWirelessMode();
			// Legacy B rates are added only in b or g mode with clock mode 0. Mode g also gets the
			// OFDM rates below, so the two sets mix.
			boolean isLegacyBMode = wMode.equals("b") || wMode.equals("g");
			boolean isLegacyBSetting = isLegacyBMode ? true : false;
			if (isLegacyBSetting && (clockMode == 0)) {
				curRates = concat(curRates, legacyBRates);
			}

			wirelessconfig = this.owner;
			wMode = wirelessconfig.getWirelessMode();
			boolean fractional_n = wMode.equals("a") || wMode.startsWith("a") || wMode.equals("g") || wMode.equals("pureg");
			boolean isNonBSetting = fractional_n ? true : false;
			if (isNonBSetting) {
				curRates = concat(curRates, ofdmRates);
			}

			// HT mode appends one table per chain, multiplied by the stream count; with 2 chains
			// on HT20 the list holds 6.5 to 65 and then 13 to 130. Without HT, sorting merges
			// legacy and OFDM rates ascending, giving 1, 2, 5.5, 6, 9, 11, 12 and so on.
			if (this.owner.isHtMode()) {
				for (int streamCount = 1; streamCount <= streams; streamCount++) {
					int curPosition = curRates.length;
					curRates = (clockMode == 69) ? concat(curRates, ht40Rates) : concat(curRates, ht20Rates);
					for (int i = curPosition; i < curRates.length; i++) {
						curRates[i] = (curRates[i] * streamCount);
					}
				}
			} else {
				Arrays.sort(curRates);
			}

			boolean onlyRadiotap = this.owner.isNotManaged();
			boolean htMode = this.owner.isHtMode();

			// Walking from the last index down puts the highest positions first in the list. In HT
			// mode the key is the index; otherwise it is the rate itself.
			for (int apply = curRates.length - 1; apply >= 0; apply--) {
				float keyValue = htMode ? ((float) apply) : curRates[apply];
				float rateHT20 = curRates[apply];
				float rateHT40 = 0.0F;
				String label = "";
				if (this.owner.isFirmware5Or6()) {
					label = "MCS " + apply + " - ";
				}

				// For HT40 the label is rebuilt from both tables by index. For example, apply 9
				// gives next 1 and prev 2, so the label reads 26 [60].
				if ((clockMode == 69) && (!onlyRadiotap)) {
					int next = apply % 8;
					int prev = (int) Math.round(Math.floor(((double) (apply / 8))) + 1.0);
					rateHT20 = (ht20Rates[next] * prev);
					rateHT40 = (ht40Rates[next] * prev);
				}

				// Example: with chanbw 0 and clock mode 1, a rate of 54 becomes 27. With chanbw
				// 10, HT20 values are halved and HT40 values quartered.
				rateHT20 = rateHT20 * (streamFactor / streamDivisor);
				rateHT40 = rateHT40 * (streamFactor / streamDivisor);
				if (chanbw > 0) {
					rateHT20 = rateHT20 * ((float) chanbw / 20.0F);
					rateHT40 = rateHT40 * ((float) chanbw / 40.0F);
				}

				// Rounds to one decimal before formatting, so 2.75 becomes 2.8.
				label += this.formatter.format(((float) Math.round(((double) rateHT20) * 10.0)) / 10.0F);
				if (rateHT40 != 0.0F) {
					label += " [" + this.formatter.format(((float) Math.round(((double) rateHT40) * 10.0)) / 10.0F) + "]";
				}

				// Firmware 5 or 6 keys each entry by its integer index, matching the
				// radio.1.rate.mcs value. Other firmware uses the formatted key plus M, such as
				// "54M".
				if (this.owner.isFirmware5Or6()) {
					rates.add(new LVPair(String.valueOf(Math.round(keyValue)), label));
				} else {
					rates.add(new LVPair(this.formatter.format(keyValue) + "M", label));
				}
			}

			ConfigSetting authType = this.owner.findSetting("p_wireless.1.security");
			String type = authType.getCurrentValue();
			// For WEP and the listed WPA types, entries are removed from the front until 13
			// remain. This drops the ones built from the highest positions.
			if ((type.startsWith("wep")) || (type.equals("wpa")) || (type.equals("wpatkip")) || (type.equals("wpa2")) || (type.equals("wpa2tkip"))) {
				if (rates.size() > 13) {
					while (rates.size() > 13) {
						rates.remove(0);
					}
				}
			}
		}

		return rates;

	}

	@Override
	public final String getUnit() {
		// Sorting with the descending comparator and taking the last entry returns the key of the
		// lowest-valued option. An empty list gives "0".
		List<LVPair> options = getOptions();
		if ((options != null) && (options.size() > 0)) {
			Collections.sort(options, rateOrder);
			LVPair item = options.get(options.size() - 1);
			return item.value;
		}
		return "0";
	}

	@Override
	public final String getCurrentValue() {
		// Firmware 5 or 6 reads the MCS key; other firmware reads the max-rate key. Both default
		// to -1, and setValue writes to the same key.
		if (this.owner.isFirmware5Or6()) {
			return this.owner.getString("radio.1.rate.mcs", "-1");
		}
		return this.owner.getString("radio.1.rate.max", "-1");
	}

	@Override
	public final void setValue(String value) {
		if (this.owner.isFirmware5Or6()) {
			this.owner.setSetting("radio.1.rate.mcs", value);
		} else {
			this.owner.setSetting("radio.1.rate.max", value);
		}
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Max TX Rate, Mbps";
	}

	@Override
	public final String format(String value) {
		// Rebuilds the options to map a stored MCS index back to its label. Unmatched values, and
		// all values on other firmware, come back unchanged.
		if (this.owner.isFirmware5Or6()) {
			for (LVPair option : getOptions()) {
				if (option.value.equals(value)) {
					return option.label;
				}
			}
		}
		return value;
	}
}

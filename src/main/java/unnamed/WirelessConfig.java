/*
 * Holds one device's wireless configuration. loadDevice decompresses a stored backup into the
 * editable settings map and keeps a copy in originalSettings. Through ConfigCache it also loads
 * per-country channel entries and a key/value blob of device values into configMap. It then builds
 * a fixed tree of ConfigGroup sections and registers each ConfigSetting leaf by name, pointing it
 * back here before its init runs. Getters read settings for device config keys or configMap for $
 * keys, firmware and platform checks choose key names and defaults, and toBytes writes settings
 * back as sorted key=value lines.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WirelessConfig {
	/**
	 * Set by loadDevice or reset; its firmware version and platform are copied into firmware and
	 * firmwareString.
	 */
	public Device device;
	public ConfigurationModel owner;
	/** Pristine copy of vanilla config */
	public Map<String, String> originalSettings;
	/**
	 * Live device configuration; getString, getRawString and getRawInt read it, setSetting and
	 * removeSetting change it, toBytes serializes it.
	 */
	public Map<String, String> settings;

	/**
	 * Channel entries for the current country; may be null when the cache has none, which makes
	 * getChannels return null on non-legacy firmware.
	 */
	private List<RegdomainEntry> regDomains;
	/**
	 * Cache for getChannels where null means recompute; applyCountryCode clears it and reset sets
	 * it to an empty list.
	 */
	private List<RegdomainEntry> filteredChannels;

	/**
	 * Device values parsed from the cache blob and replaced on each applyCountryCode; read by
	 * getSetting, getInt, getLong, hasAntennas and hasGps.
	 */
	public Map<String, String> configMap;
	/**
	 * Registered leaves by name; a later setting with the same name replaces an earlier one.
	 */
	Map<String, ConfigSetting> settingsByKey;
	List<ConfigGroup> rootGroups;
	public FirmwareVersion firmware;
	public String firmwareString;

	static {
		int[] countryCodes = {84, 124, 188, 214, 222, 320, 340, 388, 484, 530, 591, 630, 780, 840};
	}

	/**
	 * Reloads both regDomains and configMap, then drops the channel cache so the next getChannels
	 * filters the new entries; a country without entries only logs and leaves regDomains null.
	 */
	public final void applyCountryCode(final AbstractServerModel model, final String countryCode) {
		final ConfigCache instance = ConfigCache.getInstance(model);
		this.regDomains = instance.getConfigItems(this.device, countryCode);
		this.configMap = DeviceConfigHelper.parseKeyValues(instance.getBlob(this.device));
		if (this.regDomains == null) {
			log(new StringBuilder("ooops no regdomains for country ").append(countryCode).append(" on dev ")
					.append(this.device.getNodeName()).toString());
		}
		this.filteredChannels = null;
	}

	public final boolean hasNoChannels() {
		return this.getChannels() == null;
	}

	/**
	 * Reads configMap, not settings; device config keys go through getString instead.
	 */
	public final String getSetting(final String key) {
		return this.configMap.get(key);
	}

	/**
	 * The default applies only when the key is absent; a present value that is not a whole number,
	 * including an empty one, makes Long.valueOf throw NumberFormatException.
	 */
	public final long getLong(final String key, final long defaultVal) {
		final String s;
		if ((s = this.configMap.get(key)) != null) {
			return Long.valueOf(s);
		}
		return defaultVal;
	}

	/**
	 * Same rule as getLong: only an absent key yields defaultVal.
	 */
	public final int getInt(final String key, final int defaultVal) {
		final String s;
		if ((s = this.configMap.get(key)) != null) {
			return Integer.valueOf(s);
		}
		return defaultVal;
	}

	/**
	 * Falls back to 26 when configMap has no maximum.
	 */
	public final int getMaxTxPower() {
		return this.getInt("$radio1_txpower_max", 26);
	}

	/**
	 * Without a stored offset the default is 0 on 5.x, 6.x or the two special platforms and 10 on
	 * any other firmware.
	 */
	public final int getTxPowerOffset() {
		if (this.isFirmware5Or6()) {
			return this.getInt("$radio1_txpower_offset", 0);
		}
		return this.getInt("$radio1_txpower_offset", 10);
	}

	/**
	 * AirGateway and FiberStation platforms qualify at any version; others need 5.5.0 or later, so
	 * 5.4 is neither supported nor legacy.
	 */
	public final boolean isFirmwareSupported() {
		return PlatformCatalog.isAirGateway(this.firmwareString) || PlatformCatalog.isFiberStation(this.firmwareString) || this.firmware.isAtLeast(5, 5, 0);
	}

	public final boolean isFirmwareAtLeast560() {
		return this.firmware.isAtLeast(5, 6, 0);
	}

	/**
	 * Legacy switches getChannels to channel-shift filtering and makes mapRate pass rates through
	 * unchanged.
	 */
	public final boolean isLegacyFirmware() {
		return !PlatformCatalog.isAirGateway(this.firmwareString) && !PlatformCatalog.isFiberStation(this.firmwareString) && this.firmware.majorVersion < 5;
	}

	public final boolean isFirmware5Or6() {
		return PlatformCatalog.isAirGateway(this.firmwareString) || PlatformCatalog.isFiberStation(this.firmwareString) || this.firmware.majorVersion == 5 || this.firmware.majorVersion == 6;
	}

	/**
	 * Whole lines are sorted, so output order does not depend on map order: {b=2, a=1} gives a=1
	 * then b=2, each ending in a newline. A null value is written as the text null, and bytes use
	 * the platform default charset.
	 */
	public final byte[] toBytes() {
		final List<String> list = new ArrayList<String>();
		for (String s : this.settings.keySet()) {
			list.add(s + "=" + this.settings.get(s) + "\n");
		}
		Collections.sort(list);
		final StringBuilder sb = new StringBuilder();
		for (String s2 : list) {
			sb.append(s2);
		}
		return sb.toString().getBytes();
	}

	/**
	 * Order matters: firmware and platform are set before applyCountryCode and the setting inits
	 * read them, settings are parsed before the country code is read from them, and settingsByKey
	 * exists before register fills it.
	 */
	public final void loadDevice(final Device device, final AbstractServerModel model, int configBackupId) {
		this.device = device;
		this.firmware = device.getFirmwareVersion();
		this.firmwareString = device.getPlatform();
		final ConfigCache instance;
		// A configBackupId of 0 selects the device's own backup id.
		final byte[] backup = (instance = ConfigCache.getInstance(model)).getBackup((configBackupId != 0) ? configBackupId : device.getConfigBackupId());
		this.settings = DeviceConfigHelper.parseKeyValues(SharedUtils.gunzip(backup));
		// Copied before any edit, so setSetting and removeSetting leave the loaded values here.
		this.originalSettings = new HashMap<String, String>(this.settings);
		// The country code comes from the just-loaded settings, defaulting to 840 when blank.
		this.applyCountryCode(model, this.getString("radio.1.countrycode", "840"));
		this.settingsByKey = new HashMap<String, ConfigSetting>();
		// The tree is built before registering, so each init runs with settings, configMap and
		// channels already loaded.
		this.buildTree();
		final Iterator<ConfigGroup> iterator = this.rootGroups.iterator();
		while (iterator.hasNext()) {
			this.register(iterator.next());
		}
	}

	/**
	 * Blank state for a placeholder device: empty settings and configMap, and an empty channel
	 * list so getChannels never reads regDomains. The firmware field comes from the fixed 5.5.0
	 * triple, not from the device's version string; originalSettings and regDomains are left as
	 * they were.
	 */
	public final void reset() {
		(this.device = new Device()).setFirmwareVersionFromString("XM.ar934x.v5.6.3.28308.150915.1659");
		this.device.setPlatform("AB5-GPS");
		this.settingsByKey = new HashMap<String, ConfigSetting>();
		this.firmwareString = this.device.getPlatform();
		this.firmware = FirmwareVersion.forVersion(5, 5, 0);
		this.settings = new HashMap<String, String>();
		this.configMap = new HashMap<String, String>();
		this.filteredChannels = new ArrayList<RegdomainEntry>();
		this.buildTree();
		final Iterator<ConfigGroup> iterator = this.rootGroups.iterator();
		while (iterator.hasNext()) {
			this.register(iterator.next());
		}
	}

	public final String getCountryCode() {
		return this.getString("radio.1.countrycode", "840");
	}

	/**
	 * Two paths: with the country code fixed and bit 0x400 of $radio1_caps set, the result is
	 * 11naht when $radio_ieee_mode_a is 1 and 11nght otherwise. Else radio.1.ieee_mode is used
	 * lowercased, defaulting to 11nght, and auto is resolved from $radio1_ieee_modes.
	 */
	public final String getWirelessMode() {
		if (this.getInt("$radio1_ccode_fixed", 0) == 1 && (this.getLong("$radio1_caps", 0L) & 0x400L) != 0x0L) {
			if (this.getInt("$radio_ieee_mode_a", 0) == 1) {
				return "11naht";
			}
			return "11nght";
		}
		else {
			String s;
			if ((s = this.getString("radio.1.ieee_mode", "11nght").toLowerCase()).equals("auto")) {
				final int int1;
				// Bit 0x8 is tested before 0x4, so a value of 12 with both set gives 11nght40;
				// with neither bit set the result stays auto.
				if (((int1 = this.getInt("$radio1_ieee_modes", 0)) & 0x8) != 0x0) {
					s = "11nght40";
				}
				else if ((int1 & 0x4) != 0x0) {
					s = "11naht40";
				}
			}
			return s;
		}
	}

	/**
	 * Substring test, so 40 MHz variants such as 11nght40 count while auto does not.
	 */
	public final boolean isHtMode() {
		final String wirelessMode;
		return (wirelessMode = this.getWirelessMode()).indexOf("11naht") != -1 || wirelessMode.indexOf("11nght") != -1;
	}

	/**
	 * True whenever the mode text contains 40, for example 11naht40.
	 */
	public final boolean is40MHz() {
		return this.getWirelessMode().indexOf("40") != -1;
	}

	public final int getClockSelect() {
		// A non-numeric radio.1.clksel throws NumberFormatException; a blank one falls back to 1.
		return Integer.valueOf(this.getString("radio.1.clksel", "1"));
	}

	/**
	 * Legacy firmware returns n unchanged. Otherwise 40 MHz modes always give 69, and other modes
	 * map 4 to 2, 2 to 1 and anything else to 0, so mapRate(4) gives 2 on 11nght and 69 on
	 * 11nght40.
	 */
	public final int mapRate(final int n) {
		if (this.isLegacyFirmware()) {
			return n;
		}
		if (this.is40MHz()) {
			return 69;
		}
		if (n == 4) {
			return 2;
		}
		if (n == 2) {
			return 1;
		}
		return 0;
	}

	/**
	 * Used as the entry type that getChannelValue matches.
	 */
	public final int getRegion() {
		return DeviceConfigHelper.isRadioCapable(this) ? 1 : 0;
	}

	/**
	 * Computed once per country. Legacy firmware copies into a new list only the entries whose
	 * shifting equals radio.1.chanshift, which defaults to 0. Other firmware returns the
	 * regDomains list itself, so null regDomains gives null and hasNoChannels reports true.
	 */
	public final List<RegdomainEntry> getChannels() {
		if (this.filteredChannels == null) {
			if (this.isLegacyFirmware()) {
				final int int1 = Integer.valueOf(this.getString("radio.1.chanshift", "0"));
				this.filteredChannels = new ArrayList<RegdomainEntry>();
				for (final RegdomainEntry regdomainEntry : this.regDomains) {
					if (regdomainEntry.shifting == int1) {
						this.filteredChannels.add(regdomainEntry);
					}
				}
			}
			else {
				this.filteredChannels = this.regDomains;
			}
		}
		return this.filteredChannels;
	}

	/**
	 * Returns extChann of the first entry whose type equals getRegion, whose clkSel equals n and
	 * whose controlFrequency equals n2, where n2 of 0 matches any frequency; with no match the
	 * result is 0.
	 */
	public final int getChannelValue(final int n, final int n2) {
		final int region = this.getRegion();
		RegdomainEntry regdomainEntry = null;
		for (final RegdomainEntry regdomainEntry2 : this.getChannels()) {
			if (regdomainEntry2.type == region && (n2 == regdomainEntry2.controlFrequency || n2 == 0) && regdomainEntry2.clkSel == n) {
				regdomainEntry = regdomainEntry2;
				break;
			}
		}
		if (regdomainEntry != null) {
			return regdomainEntry.extChann;
		}
		return 0;
	}

	/**
	 * Depth-first walk: each leaf gets its owner and map entry before init runs, and each group
	 * recurses over its children. Every group reached must have children, which buildTree provides
	 * by giving each group at least one.
	 */
	private void register(final ConfigNode configNode) {
		if (configNode instanceof ConfigSetting) {
			final ConfigSetting configSetting;
			(configSetting = (ConfigSetting) configNode).owner = this;
			this.settingsByKey.put(configSetting.name, configSetting);
			configSetting.init();
		}
		else {
			final Iterator<ConfigNode> iterator = ((ConfigGroup) configNode).children.iterator();
			while (iterator.hasNext()) {
				this.register(iterator.next());
			}
		}
	}

	/**
	 * Supported firmware keeps the security mode under a .type subkey, and older firmware uses the
	 * parent key; isWep and isNoSecurity read through this choice.
	 */
	public final String getSecurityKey() {
		if (this.isFirmwareSupported()) {
			return "wireless.1.security.type";
		}
		return "wireless.1.security";
	}

	public final boolean isWep() {
		return this.getString(this.getSecurityKey(), "none").startsWith("wep");
	}

	/**
	 * With the default index 1 this yields wireless.1.security.1.key.
	 */
	public final String getKeyField() {
		return new StringBuilder("wireless.1.security.").append(this.getString("wireless.1.security.default_key", "1"))
				.append(".key").toString();
	}

	public final boolean hasSecretKey() {
		return this.getString(this.getKeyField(), "").startsWith("s:");
	}

	/**
	 * True only when the security mode is none and the side matching the radio mode is enabled:
	 * wpasupplicant status in managed mode, aaa status otherwise. The WPA-EAP and accounting
	 * checks below build on this.
	 */
	public final boolean isNoSecurity() {
		return this.getString(this.getSecurityKey(), "none").equals("none") && ((this.isManaged() && this.getString("wpasupplicant.device.1.status", "disabled").equals("enabled")) || (this.isNotManaged() && this.getString("aaa.status", "disabled").equals("enabled")));
	}

	/**
	 * Managed-mode case: supplicant profile 1 must name WPA-EAP, defaulting to WPA-PSK.
	 */
	public final boolean isWpaEapDevice() {
		return this.isManaged() && this.isNoSecurity() && this.getString("wpasupplicant.profile.1.name", "WPA-PSK").equals("WPA-EAP");
	}

	/**
	 * Non-managed counterpart, reading the aaa key management value instead.
	 */
	public final boolean isWpaEapAaa() {
		return this.isNoSecurity() && this.isNotManaged() && this.getString("aaa.1.wpa.key.1.mgmt", "WPA-PSK").equals("WPA-EAP");
	}

	/**
	 * Additionally needs aaa radius accounting status enabled.
	 */
	public final boolean isRadiusAccounting() {
		return this.isNoSecurity() && this.isWpaEapAaa() && this.getString("aaa.1.radius.acct.1.status", "disabled").equals("enabled");
	}

	/**
	 * Returns the stored value as is, including an empty string, or null when absent.
	 */
	public final String getRawSetting(final String s) {
		return this.settings.get(s);
	}

	/**
	 * Absent or empty values give n; any other non-numeric value throws NumberFormatException.
	 */
	public final int getRawInt(final String key, final int n) {
		final String s;
		if ((s = this.settings.get(key)) != null) {
			if (s.isEmpty()) {
				return n;
			}
			return Integer.valueOf(s);
		}
		else {
			return n;
		}
	}

	/**
	 * Whether the default applies is decided by DeviceConfigHelper.isBlank, unlike getRawString,
	 * which checks only null and empty.
	 */
	public final String getString(final String key, final String defaultValue) {
		final String s;
		if (!DeviceConfigHelper.isBlank(s = this.settings.get(key))) {
			return s;
		}
		return defaultValue;
	}

	/**
	 * Only null and the empty string fall back to s; any other stored text is returned unchanged.
	 */
	public final String getRawString(final String key, final String s) {
		final String s2;
		if ((s2 = this.settings.get(key)) != null) {
			if (s2.isEmpty()) {
				return s;
			}
			return s2;
		}
		else {
			return s;
		}
	}

	/**
	 * Logs the old and new value at debug level before overwriting; originalSettings keeps the
	 * loaded value.
	 */
	public final void setSetting(final String s, final String s2) {
		log(new StringBuilder(">>> setting ").append(s).append("=").append(s2).append(" [was ")
				.append(this.settings.get(s)).append("]").toString());
		this.settings.put(s, s2);
	}

	public final void removeSetting(final String key) {
		log(new StringBuilder(">>> removing key ").append(key).append(" [value was ").append(this.settings.get(key))
				.append("]").toString());
		this.settings.remove(key);
	}

	public final boolean isNotManaged() {
		return !this.isManaged();
	}

	/**
	 * Substring test on the lowercased mode, defaulting to managed when blank, so any mode text
	 * containing managed counts.
	 */
	public final boolean isManaged() {
		return this.getString("radio.1.mode", "managed").toLowerCase().contains("managed");
	}

	/**
	 * False for an unregistered name; otherwise both isValid and isAdvanced of that setting must
	 * hold.
	 */
	public final boolean isSettingEnabled(final String s) {
		final ConfigSetting setting;
		return (setting = this.findSetting(s)) != null && setting.isValid() && setting.isAdvanced();
	}

	/**
	 * Case-insensitive match; null gives false.
	 */
	public static boolean isEnabledValue(final String s) {
		return "enabled".equalsIgnoreCase(s);
	}

	public final ConfigSetting findSetting(final String s) {
		return this.settingsByKey.get(s);
	}

	/**
	 * Scans indices 0 to $radio1_ant_count minus 1 and stops at the first $radio1_ant_builtin
	 * entry equal to 1. A count of 0 gives false; for count 2 with only index 1 set, index 0 gives
	 * false and index 1 gives true.
	 */
	public final boolean hasAntennas() {
		if (this.configMap == null) {
			return false;
		}
		final int int1 = this.getInt("$radio1_ant_count", 0);
		boolean b = false;
		for (int i = 0; i < int1; ++i) {
			if (b) {
				break;
			}
			b = "1".equals(this.configMap.get(new StringBuilder("$radio1_ant_builtin[").append(i).append("]").toString()));
		}
		return b;
	}

	/**
	 * Needs $feature_gps to be exactly 1; before configMap is loaded the result is false.
	 */
	public final boolean hasGps() {
		if (this.configMap == null) {
			return false;
		}
		return this.getInt("$feature_gps", 0) == 1;
	}

	private static void log(final String s) {
		Loggers2.confLog.debug(s);
	}

	/**
	 * Replaces rootGroups with four new sections, UBNT, Wireless, Services and System, each
	 * holding titled sub-groups of new setting objects. Their order here is the order register
	 * visits and indexes them, and every call creates fresh instances, so each loadDevice or reset
	 * gets its own settings.
	 */
	private void buildTree() {
		this.rootGroups = new ArrayList<ConfigGroup>();

		// Sub-groups are attached to a root before their children are added; addChild creates each
		// list on first use, so this order works.
		final ConfigGroup ubnt = new ConfigGroup("UBNT");
		final ConfigGroup configGroup = new ConfigGroup("airMax Settings");
		ubnt.addChild(configGroup);
		configGroup.addChild(new AirMaxSetting());
		configGroup.addChild(new AirMaxPriority());
		configGroup.addChild(new LongRangePtpSetting());
		final ConfigGroup configGroup2 = new ConfigGroup("airView");
		ubnt.addChild(configGroup2);
		configGroup2.addChild(new AirViewPortSetting());
		final ConfigGroup configGroup3 = new ConfigGroup("airSelect");
		ubnt.addChild(configGroup3);
		configGroup3.addChild(new AirSelect());
		configGroup3.addChild(new FrequencyList());
		configGroup3.addChild(new HopInterval());
		configGroup3.addChild(new AnnounceCount());
		final ConfigGroup configGroup4 = new ConfigGroup("airSync");
		ubnt.addChild(configGroup4);
		configGroup4.addChild(new AirSync());
		configGroup4.addChild(new AirSyncMode());
		configGroup4.addChild(new AirSyncPort());
		configGroup4.addChild(new MasterIp());
		configGroup4.addChild(new AirSyncOverrideSetting());
		configGroup4.addChild(new DownSlot());
		configGroup4.addChild(new AirSyncUpSlotSetting());
		// Each root is added only when its subtree is complete, and register walks the roots only
		// after buildTree returns.
		this.rootGroups.add(ubnt);

		final ConfigGroup wireless = new ConfigGroup("Wireless");
		final ConfigGroup configGroup5 = new ConfigGroup("Basic Wireless Settings");
		wireless.addChild(configGroup5);
		configGroup5.addChild(new WirelessModeSetting());
		configGroup5.addChild(new WdsMode());
		configGroup5.addChild(new WdsAuto());
		configGroup5.addChild(new WdsPeer1());
		configGroup5.addChild(new WdsPeer2());
		configGroup5.addChild(new WdsPeer3Setting());
		configGroup5.addChild(new WdsPeer4Setting());
		configGroup5.addChild(new WdsPeer5Setting());
		configGroup5.addChild(new WdsPeerSetting());
		configGroup5.addChild(new Ssid());
		configGroup5.addChild(new BssidSetting());
		configGroup5.addChild(new HideSsid());
		configGroup5.addChild(new CountryCodeSetting());
		configGroup5.addChild(new RegDomainSetting());
		configGroup5.addChild(new BeaconIntervalSetting());
		configGroup5.addChild(new ChannelWidthSetting());
		configGroup5.addChild(new ChannelShiftSetting());
		configGroup5.addChild(new FrequencySetting());
		configGroup5.addChild(new FragThresholdSetting());
		configGroup5.addChild(new RtsThresholdSetting());
		configGroup5.addChild(new ShortGiSetting());
		configGroup5.addChild(new MaxStationsSetting());
		configGroup5.addChild(new AntennaGainSetting());
		configGroup5.addChild(new CableLossSetting());
		configGroup5.addChild(new TxPower());
		configGroup5.addChild(new TxChainsSetting());
		configGroup5.addChild(new MaxTxRate());
		configGroup5.addChild(new RateLimitSetting());
		final ConfigGroup configGroup6 = new ConfigGroup("Wireless Security");
		wireless.addChild(configGroup6);
		configGroup6.addChild(new WirelessSecuritySetting());
		configGroup6.addChild(new WirelessAuthModeSetting());
		configGroup6.addChild(new DefaultKeyIndex());
		configGroup6.addChild(new WepKeyType());
		configGroup6.addChild(new WepKeySetting());
		configGroup6.addChild(new WpaAuthentication());
		configGroup6.addChild(new WpaPreSharedKey());
		configGroup6.addChild(new RadiusAuthIpSetting());
		configGroup6.addChild(new RadiusAuthPortSetting());
		configGroup6.addChild(new RadiusAuthSecretSetting());
		configGroup6.addChild(new RadiusAcctStatusSetting());
		configGroup6.addChild(new RadiusAcctIpSetting());
		configGroup6.addChild(new RadiusAcctPortSetting());
		configGroup6.addChild(new RadiusAcctSecretSetting());
		configGroup6.addChild(new EapMode());
		configGroup6.addChild(new WpaAnonymousIdentity());
		configGroup6.addChild(new WpaUserName());
		configGroup6.addChild(new WpaPasswordSetting());
		final ConfigGroup configGroup7 = new ConfigGroup("Advanced Wireless Settings");
		wireless.addChild(configGroup7);
		configGroup7.addChild(new AggregationSetting());
		configGroup7.addChild(new BurstSetting());
		configGroup7.addChild(new BridgeSetting());
		configGroup7.addChild(new ExtraWirelessSetting());
		configGroup7.addChild(new AmpduStatusSetting());
		configGroup7.addChild(new AmpduFramesSetting());
		configGroup7.addChild(new AmpduBytesSetting());
		configGroup7.addChild(new WmmSetting());
		configGroup7.addChild(new DfsSetting());
		configGroup7.addChild(new ProtocolSetting());
		configGroup7.addChild(new ClientIsolationSetting());
		this.rootGroups.add(wireless);

		final ConfigGroup services = new ConfigGroup("Services");
		final ConfigGroup configGroup8 = new ConfigGroup("Ping Watchdog");
		services.addChild(configGroup8);
		configGroup8.addChild(new PingWatchdogSetting());
		configGroup8.addChild(new PingWatchdogHostSetting());
		configGroup8.addChild(new PingWatchdogPeriodSetting());
		configGroup8.addChild(new PingWatchdogDelaySetting());
		configGroup8.addChild(new PingWatchdogRetrySetting());
		configGroup8.addChild(new SaveSupportInfoSetting());
		final ConfigGroup configGroup9 = new ConfigGroup("SNMP Agent");
		services.addChild(configGroup9);
		configGroup9.addChild(new SnmpAgentSetting());
		configGroup9.addChild(new SnmpCommunitySetting());
		configGroup9.addChild(new SnmpContactSetting());
		configGroup9.addChild(new SnmpLocationSetting());
		final ConfigGroup configGroup10 = new ConfigGroup("Web Server");
		services.addChild(configGroup10);
		configGroup10.addChild(new HttpSetting());
		configGroup10.addChild(new HttpsSetting());
		configGroup10.addChild(new HttpPortSetting());
		configGroup10.addChild(new HttpsPortSetting());
		configGroup10.addChild(new WebSessionTimeoutSetting());
		final ConfigGroup configGroup11 = new ConfigGroup("SSH Server");
		services.addChild(configGroup11);
		configGroup11.addChild(new SshServerSetting());
		configGroup11.addChild(new SshPortSetting());
		configGroup11.addChild(new SshPasswordAuthSetting());
		configGroup11.addChild(new SshAuthorizedKeysSetting());
		configGroup11.addChild(new SshAuthKey1Setting());
		configGroup11.addChild(new SshAuthKey2Setting());
		configGroup11.addChild(new SshAuthKey3Setting());
		configGroup11.addChild(new SshAuthKey4Setting());
		configGroup11.addChild(new SshAuthKey5Setting());
		final ConfigGroup configGroup12 = new ConfigGroup("Telnet Server");
		services.addChild(configGroup12);
		configGroup12.addChild(new TelnetSetting());
		configGroup12.addChild(new TelnetPortSetting());
		final ConfigGroup configGroup13 = new ConfigGroup("NTP Client");
		services.addChild(configGroup13);
		configGroup13.addChild(new NtpClientSetting());
		configGroup13.addChild(new NtpServerSetting());
		final ConfigGroup configGroup14 = new ConfigGroup("Dynamic DNS");
		services.addChild(configGroup14);
		configGroup14.addChild(new DynDnsStatusSetting());
		configGroup14.addChild(new DynDnsHostnameSetting());
		configGroup14.addChild(new DynDnsUsernameSetting());
		configGroup14.addChild(new DynDnsPasswordSetting());
		final ConfigGroup configGroup15 = new ConfigGroup("System Log");
		services.addChild(configGroup15);
		configGroup15.addChild(new SyslogSetting());
		configGroup15.addChild(new SyslogRemoteSetting());
		configGroup15.addChild(new SyslogServerSetting());
		configGroup15.addChild(new SyslogLevelSetting());
		configGroup15.addChild(new SyslogPortSetting());
		final ConfigGroup configGroup16 = new ConfigGroup("Device Discovery");
		services.addChild(configGroup16);
		configGroup16.addChild(new DiscoverySetting());
		configGroup16.addChild(new CdpSetting());
		this.rootGroups.add(services);

		final ConfigGroup system = new ConfigGroup("System");
		final ConfigGroup configGroup17 = new ConfigGroup("Device");
		system.addChild(configGroup17);
		configGroup17.addChild(new DeviceNameSetting());
		configGroup17.addChild(new DeviceModelSetting());
		configGroup17.addChild(new DeviceTagSetting());
		final ConfigGroup configGroup18 = new ConfigGroup("Location");
		system.addChild(configGroup18);
		configGroup18.addChild(new LatitudeSetting());
		configGroup18.addChild(new LongitudeSetting());
		final ConfigGroup configGroup19 = new ConfigGroup("System Accounts");
		system.addChild(configGroup19);
		configGroup19.addChild(new AdminNameSetting());
		configGroup19.addChild(new AdminPasswordSetting());
		configGroup19.addChild(new AdminEmailSetting());
		configGroup19.addChild(new AdminPhoneSetting());
		configGroup19.addChild(new AdminAccessSetting());
		final ConfigGroup configGroup20 = new ConfigGroup("Date Settings");
		system.addChild(configGroup20);
		configGroup20.addChild(new TimeSetting());
		configGroup20.addChild(new NtpDateSetting());
		configGroup20.addChild(new TimeZoneSetting());
		this.rootGroups.add(system);
	}
}

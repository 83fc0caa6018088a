/*
 * Builds lookup tables over a fixed list of platform templates so platform ids and product names
 * can be resolved to each other and to a family. On construction, init walks the list once,
 * filling a name-to-platform map, an id-to-platform map and a deduplicated, case-insensitively
 * sorted list of every name. Instance queries then answer by id (known, display name, family) or
 * by name (known, id), each by exact, case-sensitive key. Static helpers classify product ids,
 * either by id prefix alone or, for the legacy test, through the shared instance from
 * PlatformCatalogHolder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each table entry gives an id, a names array whose first element is the display name, and a
 * family; ids that differ only in letter case, such as "PS2" and "pS2", are distinct keys.
 */
public final class PlatformCatalog {
	/** master platform list */
	private Platform[] platforms = new Platform[] {
			new Platform("AB5-GPS", new String[] { "Airbeam 5 GPS" }, PlatformFamily.M5), new Platform("R36-GPS", new String[] { "Rocket M365 GPS" }, PlatformFamily.M365),
			new Platform("RM3-GPS", new String[] { "Rocket M3 GPS" }, PlatformFamily.M3), new Platform("R2N-GPS", new String[] { "Rocket M2 GPS" }, PlatformFamily.M2),
			new Platform("R5N-GPS", new String[] { "Rocket M5 GPS" }, PlatformFamily.M5), new Platform("R9N-GPS", new String[] { "Rocket M900 GPS" }, PlatformFamily.M900),
			new Platform("R5T-GPS", new String[] { "Rocket M5 Titanium", "Rocket M5 Titanium GPS" }, PlatformFamily.M5),

			new Platform("BS5-HP", new String[] { "Bullet5 HP" }, PlatformFamily.L40), new Platform("pS2-HP", new String[] { "PicoStation2 HP" }, PlatformFamily.L20),
			new Platform("LS2", new String[] { "LiteStation2" }, PlatformFamily.L20), new Platform("PS2", new String[] { "PowerStation2" }, PlatformFamily.L20),
			new Platform("PS2-17D", new String[] { "PowerStation2 17D", "PowerStation2" }, PlatformFamily.L20), new Platform("PS2-18V", new String[] { "PowerStation2 18V", "PowerStation2" }, PlatformFamily.L20),
			new Platform("PS2-EXT", new String[] { "PowerStation2 EXT", "PowerStation2" }, PlatformFamily.L20), new Platform("NS2", new String[] { "NanoStation2" }, PlatformFamily.L20),
			new Platform("MS2", new String[] { "MiniStation2" }, PlatformFamily.L20), new Platform("BS2", new String[] { "Bullet2" }, PlatformFamily.L20),
			new Platform("BH2", new String[] { "Bullet2 Hi-Power" }, PlatformFamily.L20), new Platform("LC2", new String[] { "NanoStation2 L" }, PlatformFamily.L20),
			new Platform("LS9", new String[] { "LiteStation9" }, PlatformFamily.L20), new Platform("pS2", new String[] { "PicoStation2" }, PlatformFamily.L20),
			new Platform("AP1", new String[] { "AP-1000" }, PlatformFamily.L20), new Platform("LS5", new String[] { "LiteStation5" }, PlatformFamily.L40),
			new Platform("PS5", new String[] { "PowerStation5" }, PlatformFamily.L40), new Platform("PS5-22V", new String[] { "PowerStation5 22V", "PowerStation5" }, PlatformFamily.L40),
			new Platform("PS5-EXT", new String[] { "PowerStation5 EXT", "PowerStation5" }, PlatformFamily.L40), new Platform("NS5", new String[] { "NanoStation5" }, PlatformFamily.L40),
			new Platform("MS5", new String[] { "WispStation5" }, PlatformFamily.L40), new Platform("BS5", new String[] { "Bullet5" }, PlatformFamily.L40),
			new Platform("LC5", new String[] { "NanoStation5 L" }, PlatformFamily.L40), new Platform("pS5", new String[] { "PicoStation5" }, PlatformFamily.L40),
			new Platform("LNS3", new String[] { "NanoStation3" }, PlatformFamily.L20),


			new Platform("N2N", new String[] { "NanoStation M2" }, PlatformFamily.M2),
			new Platform("N5N", new String[] { "NanoStation M5" }, PlatformFamily.M5),
			new Platform("N6N", new String[] { "NanoStation M6" }, PlatformFamily.M6),

			new Platform("R2N", new String[] { "Rocket M2" }, PlatformFamily.M2),
			new Platform("R2T", new String[] { "Rocket M2 Titanium" }, PlatformFamily.M2),
			new Platform("R5N", new String[] { "Rocket M5" }, PlatformFamily.M5),
			new Platform("R6N", new String[] { "Rocket M6" }, PlatformFamily.M6),

			new Platform("B2N", new String[] { "Bullet M2" }, PlatformFamily.M2),
			new Platform("B2T", new String[] { "Bullet M2 Titanium" }, PlatformFamily.M2),
			new Platform("B5N", new String[] { "Bullet M5" }, PlatformFamily.M5),
			new Platform("B5T", new String[] { "Bullet M5 Titanium" }, PlatformFamily.M5),

			new Platform("AG2", new String[] { "AirGrid M2" }, PlatformFamily.M2),
			new Platform("AG2-HP", new String[] { "AirGrid M2 HP" }, PlatformFamily.M2),
			new Platform("AG5-HP", new String[] { "AirGrid M5 HP" }, PlatformFamily.M5),
			new Platform("AG5", new String[] { "AirGrid M5" }, PlatformFamily.M5),

			new Platform("p2N", new String[] { "PicoStation M2" }, PlatformFamily.M2),
			new Platform("p5N", new String[] { "PicoStation M5" }, PlatformFamily.M5),

			new Platform("LM2", new String[] { "NanoStation Loco M2" }, PlatformFamily.M2),
			new Platform("LM5", new String[] { "NanoStation Loco M5" }, PlatformFamily.M5),

			new Platform("M25", new String[] { "LiteStation M25" }, PlatformFamily.M25),

			new Platform("N5B", new String[] { "NanoBeam M5", "NanoBeamM5" }, PlatformFamily.M5),
			new Platform("N5B-16", new String[] { "NanoBeam M5 16", "NanoBeamM5 16" }, PlatformFamily.M5),
			new Platform("N5B-19", new String[] { "NanoBeam M5 19", "NanoBeamM5 19" }, PlatformFamily.M5),
			new Platform("N5B-300", new String[] { "NanoBeam M5 300", "NanoBeamM5 300" }, PlatformFamily.M5),
			new Platform("N5B-400", new String[] { "NanoBeam M5 400", "NanoBeamM5 400" }, PlatformFamily.M5),
			new Platform("N5B-Client", new String[] { "NanoBeam M5 Client", "NanoBeamM5 Client" }, PlatformFamily.M5),

			new Platform("N2B", new String[] { "NanoBeam M2", "NanoBeamM2" }, PlatformFamily.M2),
			new Platform("N2B-13", new String[] { "NanoBeam M2 13" }, PlatformFamily.M2),
			new Platform("N2B-400", new String[] { "NanoBeam M2 400", "NanoBeamM2 400" }, PlatformFamily.M2),

			new Platform("P2B-400", new String[] { "PowerBeam M2 400", "PowerBeamM2 400", "PowerBeam M2" }, PlatformFamily.M2),

			new Platform("P5B-300", new String[] { "PowerBeam M5 300", "PowerBeamM5 300", "PowerBeam M5" }, PlatformFamily.M5),
			new Platform("P5B-400", new String[] { "PowerBeam M5 400" }, PlatformFamily.M5),
			new Platform("P5B-620", new String[] { "PowerBeam M5 620" }, PlatformFamily.M5),

			new Platform("LB5-120", new String[] { "LiteBeam M5 120" }, PlatformFamily.M5),
			new Platform("LB5", new String[] { "LiteBeam M5" }, PlatformFamily.M5),

			new Platform("PAP", new String[] { "PowerAP N" }, PlatformFamily.M2),
			new Platform("LAP-HP", new String[] { "AirRouter HP" }, PlatformFamily.M2),
			new Platform("LAP", new String[] { "AirRouter" }, PlatformFamily.M2),
			new Platform("AGW", new String[] { "airGateway", "AirGateway" }, PlatformFamily.M2),
			new Platform("AGW-LR", new String[] { "airGateway LR", "AirGateway LR", "Air Gateway LR" }, PlatformFamily.M2),
			new Platform("AGW-Pro", new String[] { "airGateway Pro", "AGW-Pro" }, PlatformFamily.M2),
			new Platform("AGW-Installer", new String[] { "airGateway Installer", "AGW-Installer" }, PlatformFamily.M2),
			new Platform("FST", new String[] { "FiberStation" }, PlatformFamily.M2),

			new Platform("PB5", new String[] { "PowerBridge M5" }, PlatformFamily.M5),
			new Platform("NB5", new String[] { "NanoBridge M5" }, PlatformFamily.M5),
			new Platform("NB2", new String[] { "NanoBridge M2" }, PlatformFamily.M2),

			new Platform("RM3", new String[] { "Rocket M3" }, PlatformFamily.M3),
			new Platform("NS3", new String[] { "NanoStation M3" }, PlatformFamily.M3),
			new Platform("PB3", new String[] { "PowerBridge M3" }, PlatformFamily.M3),
			new Platform("NB3", new String[] { "NanoBridge M3" }, PlatformFamily.M3),

			new Platform("R36", new String[] { "Rocket M365" }, PlatformFamily.M365),
			new Platform("N36", new String[] { "NanoStation M365" }, PlatformFamily.M365),
			new Platform("P36", new String[] { "PowerBridge M365" }, PlatformFamily.M365),
			new Platform("B36", new String[] { "NanoBridge M365" }, PlatformFamily.M365),

			new Platform("R9N", new String[] { "Rocket M900" }, PlatformFamily.M900),
			new Platform("N9N", new String[] { "NanoStation Loco M900" }, PlatformFamily.M900),
			new Platform("N9S", new String[] { "NanoStation M900" }, PlatformFamily.M900),
			new Platform("NB9", new String[] { "NanoBridge M900" }, PlatformFamily.M900),

			new Platform("PBM10", new String[] { "PowerBridge M10" }, PlatformFamily.M10),

			new Platform("SM5", new String[] { "LiteStation M5" }, PlatformFamily.M5),
			new Platform("WM5", new String[] { "WispStation M5" }, PlatformFamily.M5),

			new Platform("R5AC-PTMP", new String[] { "Rocket 5AC PTMP", "R5AC-PTMP", "R5C" }, PlatformFamily.AC5),
			new Platform("R5AC-PTP", new String[] { "Rocket 5AC PTP", "R5AC-PTP", "R5C" }, PlatformFamily.AC5),
			new Platform("R5AC-Lite", new String[] { "Rocket 5AC Lite", "R5AC-Lite", "R5C" }, PlatformFamily.AC5),
			new Platform("NBE-5AC-16", new String[] { "NanoBeam 5AC 16", "NBE-5AC-16", "N5C" }, PlatformFamily.AC5),
			new Platform("NBE-5AC-19", new String[] { "NanoBeam 5AC 19", "NBE-5AC-19", "N5C" }, PlatformFamily.AC5),
			new Platform("R5AC-PRISM-M", new String[] { "Rocket 5AC Prism", "Rocket 5AC Prism M", "R5AC-PRISM", "R5AC-PRISM-M", "R5C" }, PlatformFamily.AC5),

			new Platform("PBE-5AC-300", new String[] { "PowerBeam 5AC 300", "PBE-5AC-300", "P5C" }, PlatformFamily.AC5),
			new Platform("PBE-5AC-300-ISO", new String[] { "PowerBeam 5AC 300 ISO", "PBE-5AC-300-ISO", "P5C" }, PlatformFamily.AC5),
			new Platform("PBE-5AC-400", new String[] { "PowerBeam 5AC 400", "PBE-5AC-400", "P5C" }, PlatformFamily.AC5),
			new Platform("PBE-5AC-400-ISO", new String[] { "PowerBeam 5AC 400 ISO", "PBE-5AC-400-ISO", "P5C" }, PlatformFamily.AC5),
			new Platform("PBE-5AC-500", new String[] { "PowerBeam 5AC 500", "PBE-5AC-500", "P5C" }, PlatformFamily.AC5),
			new Platform("PBE-5AC-500-ISO", new String[] { "PowerBeam 5AC 500 ISO", "PBE-5AC-500-ISO", "P5C" }, PlatformFamily.AC5),
			new Platform("PBE-5AC-620", new String[] { "PowerBeam 5AC 620", "PBE-5AC-620", "P5C" }, PlatformFamily.AC5),
			new Platform("PBE-5AC-620-ISO", new String[] { "PowerBeam 5AC 620 ISO", "PBE-5AC-620-ISO", "P5C" }, PlatformFamily.AC5),

			new Platform("LBE-5AC-16-120", new String[] { "LiteBeam 5AC 16 120", "LBE-5AC-16-120", "L5C" }, PlatformFamily.AC5),
			new Platform("LBE-5AC-23", new String[] { "LiteBeam 5AC 23", "LBE-5AC-23", "L5C" }, PlatformFamily.AC5),

			new Platform("R2AC", new String[] { "Rocket 2AC", "R2AC", "R2C" }, PlatformFamily._2AC),
			new Platform("PBE-2AC-400", new String[] { "PowerBeam 2AC 400", "PBE-2AC-400", "P2C" }, PlatformFamily._2AC),
			new Platform("NBE-2AC-13", new String[] { "NanoBeam 2AC 13", "NBE-2AC-13", "N2C" }, PlatformFamily._2AC),

			new Platform("AF24", new String[] { "airFiber 24G" }, PlatformFamily.AF),
			new Platform("AF24HD", new String[] { "airFiber 24G HD" }, PlatformFamily.AF),
			new Platform("AF2X", new String[] { "airFiber 2X" }, PlatformFamily.AF),
			new Platform("AF3X", new String[] { "airFiber 3X" }, PlatformFamily.AF),
			new Platform("AF4X", new String[] { "airFiber 4X" }, PlatformFamily.AF),
			new Platform("AF5X", new String[] { "airFiber 5X" }, PlatformFamily.AF),
			new Platform("AF5U", new String[] { "airFiber 5U" }, PlatformFamily.AF),
			new Platform("AF5", new String[] { "airFiber 5" }, PlatformFamily.AF),
			new Platform("AF11FX", new String[] { "airFiber 11FX" }, PlatformFamily.AF),
			new Platform("AF11X", new String[] { "airFiber 11X" }, PlatformFamily.AF)
	};
	
	/**
	 * name -> platform map for rapid lookup.
	 */
	private Map<String,Platform> platformsByName;


	/** platform id -> platform template map */
	public Map<String,Platform> platformsById;
	/** sorted list of distinct platform names */
	public List<String> platformNames;
	/**
	 * Constructor (called from static holder)
	 */
	PlatformCatalog() {
		// Field initializers run before this body, so the platforms array is complete when init
		// reads it and every lookup map is filled before the constructor returns.
		init();
	}
	
	/**
	 * Initializes the key catalog maps.
	 */
	private void init() {
		// These collections are left null by their declarations and only come into being here, so
		// every method reading them relies on init having run from the constructor.
		platformsByName = new HashMap<String, Platform>();
		platformsById = new HashMap<String, Platform>();
		platformNames = new ArrayList<String>();
		// Entries are visited first to last, which decides which platform keeps a shared name and
		// which entry survives a repeated id.
		for (Platform p : platforms) {
			// Every name, display name and synonyms alike, is registered; put overwrites, so for a
			// repeated name the later entry wins, e.g. "R5C" ends up on R5AC-PRISM-M and "P5C" on
			// PBE-5AC-620-ISO.
			for (String s : p.names) {
				platformsByName.put(s, p);
				// The contains test is case-sensitive, so "airGateway" and "AirGateway" are both
				// kept while the second "PowerStation2" (from PS2-17D) is skipped.
				if (!platformNames.contains(s))
					platformNames.add(s);
			}
			// A repeated id is only reported on standard output; initialization carries on.
			if (platformsById.containsKey(p.id)) {
				String s = "Warning: duplicate platform " + p.id + " found while generating product catalog.";
				System.out.println(s);
			}
			// This put runs even after the warning, so a later entry with the same id replaces the
			// earlier one in platformsById.
			platformsById.put(p.id, p);
		}
		// Sorting happens once after all names are gathered; CASE_INSENSITIVE_ORDER places
		// "airFiber 5" before "AirGrid M2", and since the sort is stable, names equal ignoring
		// case such as "airGateway" and "AirGateway" keep their insertion order.
		Collections.sort(platformNames, String.CASE_INSENSITIVE_ORDER);
	}
	
	/**
	 * Get the model/platform id for a given platform name.
	 * @return platform id or null
	 */
	public final String getIdForName(String s) {
		// Resolution is by exact name: "NanoBeamM5" and "NanoBeam M5" both give "N5B" while
		// "nanobeam m5" gives null; for a name shared by several entries the last one's id is
		// returned, e.g. "PowerStation2" gives "PS2-EXT".
		Platform p = platformsByName.get(s);
		if (p != null)
			return p.id;
		return null;
	}
	
	/**
	 * True for any display name or synonym in the table, case-sensitively; ids are not names, so
	 * "PS2" is false while "PowerStation2" is true.
	 */
	public final boolean isKnownName(String s) {
		return platformsByName.containsKey(s);
	}
	
	/**
	 * Checks ids only: "R2AC" is true here and is also a known name, since that entry lists its id
	 * among its names, but "Rocket 2AC" is false.
	 */
	public final boolean isKnownPlatform(String platform) {
		return platformsById.containsKey(platform);
	}
	
	/**
	 * Obtains a canonical name for the given platorm.
	 * @param platform
	 * @return display name or null
	 */
	public final String getDisplayName(String platform) {
		// Returns the first entry of names, e.g. "R5AC-PRISM-M" gives "Rocket 5AC Prism"; the
		// argument must be an id, so a name such as "Rocket M2" gives null.
		Platform p = platformsById.get(platform);
		if (p != null)
			return  p.names[0];
		return null;
	}
	
	/**
	 * Checks if the given platform belongs to the given family.
	 */
	public final boolean hasFamily(String deviceString, PlatformFamily familyId) {
		// False for an unknown id as well as for a family mismatch, e.g. "R5AC-PTP" with AC5 is
		// true but "R2AC" with AC5 is false because it is in _2AC.
		Platform p = platformsById.get(deviceString);
		if (p == null || p.family != familyId)
			return false;
		return true;
	}
	
	/**
	 * Looks up the platform family for a platform.
	 */
	public final PlatformFamily getFamily(String deviceString) {
		// Null means the id is not in the catalog, e.g. "LNS3" gives L20 and "XYZ" gives null.
		Platform p = platformsById.get(deviceString);
		if (p != null)
			return p.family;
		return null;
	}
	
	/**
	 * Tests the id prefix only, without consulting the catalog, so "AGW-LR" and any other id
	 * starting with "AGW" count, and null gives false.
	 */
	public static boolean isAirGateway(String productId) {
      if (productId != null && productId.startsWith("AGW")) return true;
      return false;
    }

	/**
	 * Same prefix test: "AF24HD" and "AF11X" are true, as is any id beginning with "AF",
	 * catalogued or not.
	 */
	public static boolean isAirFiber(String productId) {
      if (productId != null && productId.startsWith("AF")) return true;
      return false;
    }

	/**
	 * Matches "FST" and any id with that prefix; null gives false.
	 */
	public static boolean isFiberStation(String productId) {
      if (productId != null && productId.startsWith("FST")) return true;
      return false;
    }

	// the L20 and L40 families are the legacy platforms
	public static boolean isLegacyPlatform(String productId) {
      // Goes through the shared holder instance, so the first call can trigger catalog
      // construction.
      PlatformCatalog catalog = PlatformCatalogHolder.getInstance();
      // Legacy means family L20 or L40: "PS2" (L20) and "BS5-HP" (L40) are true, while "N5N" (M5)
      // and unknown or null ids are false.
      return catalog.hasFamily(productId, PlatformFamily.L20) || catalog.hasFamily(productId, PlatformFamily.L40);
    }
}

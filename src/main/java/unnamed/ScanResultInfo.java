/*
 * Builds device info from a scan result whose note string holds a dot-separated identifier. It
 * fills the short version, version, build number and display name from that identifier's parts.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;

public final class ScanResultInfo extends DeviceInfo {
	static {
		String[] modes = new String[] { "Auto", "Ad Hoc", "Station",
				"Access Point", "Repeater", "Secondary", "Monitor" };
	}

	private DeviceIdentifier identifier = null;

	public ScanResultInfo(byte[] shorty, InetAddress inetAddress, String note,
			int wmode) {
		super(note, shorty, inetAddress, note, wmode);
		new ArrayList();

		if (note == null)
			return;

		// parse returns null when the note has fewer than six dot-separated tokens, and the fields
		// below are then left as they are.
		identifier = DeviceIdentifier.parse(note);
		if (identifier == null)
			return;
		shortVersion = identifier.middle;
		StringBuffer sb = new StringBuffer(identifier.middle);
		// A hyphen after the first character gives the full version: middle ab-c with major 1,
		// minor 2 and suffix 3 gives ab-c.1.2.3, while abc stays abc.
		if (identifier.middle.indexOf('-', 0) > 0) {
			sb.append('.').append(identifier.major).append('.').append(
					identifier.minor).append('.').append(identifier.suffix);
		}
		version = sb.toString();
		buildNumber = new StringBuffer(identifier.major).toString();
		name = identifier.prefix;

		PlatformCatalog pc = PlatformCatalogHolder.getInstance();
		// If the catalog knows the prefix, the name becomes the catalog's display name for it.
		if (pc.isKnownPlatform(identifier.prefix)) {
			name = pc.getDisplayName(identifier.prefix);
		}
	}

	public ScanResultInfo(byte[] shorty, InetAddress inetAddress, String note) {
		this(shorty, inetAddress, note, 0);
	}

}

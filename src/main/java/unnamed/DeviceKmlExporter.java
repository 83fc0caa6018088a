package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.text.MessageFormat;
import java.util.Map;

public final class DeviceKmlExporter {

    /**
     * Shared style-id to color map, also used when writing Style elements.
     */
    static final Map<String, String> STYLE_COLORS = new KmlStyleMap();

    protected AbstractServerModel model;
    protected Widget view;

    boolean loaded;
    
	public DeviceKmlExporter(AbstractServerModel model, final Widget view) {
		this.model = model;
		this.view = view;
	}

	/**
	 * Builds an HTML table of the device fields; if formatting fails, the rows done so far are
	 * kept and the table is still closed.
	 */
	static String buildDeviceDescription(Device device) {
	    final StringBuilder descriptionBuffer = new StringBuilder();
	    descriptionBuffer.append("<table>");
	    descriptionBuffer.append("<tbody>");
	    try {
	        // Values go into the HTML unescaped; the caller stores the result as a text node.
	        descriptionBuffer.append(MessageFormat.format(
	                "<tr><td style=\"color:#363636;text-align:right;vertical-align:middle;\">{0}</td><td style=\" color:#000000;padding:2px;text-align:left;\">{1}</td></tr>", "Device Name:",
	                device.getHostname()));
	        descriptionBuffer.append(MessageFormat.format(
	                "<tr><td style=\"color:#363636;text-align:right;vertical-align:middle;\">{0}</td><td style=\" color:#000000;padding:2px;text-align:left;\">{1}</td></tr>", "IP Address:",
	                device.getIp()));
	        descriptionBuffer.append(MessageFormat.format(
	                "<tr><td style=\"color:#363636;text-align:right;vertical-align:middle;\">{0}</td><td style=\" color:#000000;padding:2px;text-align:left;\">{1}</td></tr>", "Product:",
	                device.getProduct()));
	        descriptionBuffer.append(MessageFormat.format(
	                "<tr><td style=\"color:#363636;text-align:right;vertical-align:middle;\">{0}</td><td style=\" color:#000000;padding:2px;text-align:left;\">{1}</td></tr>", "MAC:",
	                device.getMac()));
	        descriptionBuffer.append(MessageFormat.format(
	                "<tr><td style=\"color:#363636;text-align:right;vertical-align:middle;\">{0}</td><td style=\" color:#000000;padding:2px;text-align:left;\">{1}</td></tr>", "ESSID:",
	                device.getEssid()));
	    } catch (Exception e) {
	        logError("Error occurred while exporting device info", e);
	    }
	    descriptionBuffer.append("</tbody>");
	    descriptionBuffer.append("</table>");
	    return descriptionBuffer.toString();
	}
	
	protected static void logError(String msg, Throwable t) {
		Loggers.libraryLog.error(msg, t);
	}

	// KML style id for a device status
	static String styleIdFor(int status) {
		String prefix = "style";
		if (status == 3) {
			return prefix + 3;
		}
		if (status == 2) {
			return prefix + 2;
		}
		return prefix + 1;
	}
}

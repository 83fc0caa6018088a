package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.glwidgets.EarthPoint;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class LocationImportTask implements Runnable {
	private ProgressDialog progressDialog;
	private File file;
	private DeviceKmlExporter exporter;

	LocationImportTask(DeviceKmlExporter exporter, final ProgressDialog progressDialog, final File file) {
		this.exporter = exporter;
		this.progressDialog = progressDialog;
		this.file = file;
	}
	
	@Override
	public final void run() {
		try {
			// A short pause before the dialog opens; an interrupt is ignored.
			Thread.sleep(50);
		} catch (Throwable t) {
			
		}
		
		// Stays empty on success; a non-empty value picks abort and an error dialog.
		String errMsg = "";
		
		try {
			progressDialog.showAt(exporter.view, 350, 250);						
			progressDialog.setProcessingText("File import in progress...");
			progressDialog.setProgressStatus("Uploading file");
			
			final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from the imported file
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			final Document doc = dBuilder.parse(file);
		
			// Merges adjacent text nodes so descriptions and coordinates read as single strings.
			doc.getDocumentElement().normalize();
			
			NodeList placemarkList = doc.getElementsByTagName("Placemark");
			// Matches six hex pairs with - or :, and allows single-digit groups.
			Pattern pattern = Pattern.compile("((([0-9a-fA-F]){1,2}[-:]){5}([0-9a-fA-F]){1,2})");
			// Keyed by MAC text, so a later placemark with the same MAC replaces an earlier one.
			Map<String, EarthPoint> mapMacLocation = new HashMap<String,EarthPoint>();
			
			progressDialog.setProgressStatus("Parsing uploaded file");
			for (int i = 0; i < placemarkList.getLength() && !progressDialog.canceled; i++) {
				Node placemark = placemarkList.item(i);
				if(placemark.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
			    Element placemarkElement = (Element) placemark;
			    NodeList descriptionList = placemarkElement.getElementsByTagName("description");

			    if(descriptionList.getLength()>0) {
			    	// the last MAC address in the description wins
			    	Matcher matcher = pattern.matcher(descriptionList.item(0).getTextContent());
			    	// With no MAC in the description, the point is stored under an empty key.
			    	String mac = "";
			    	while (matcher.find()) {
			    		mac = matcher.group();
			    	}
			    	
			        // Coordinates are read as "lon,lat[,alt]"; a missing element or a bad number
			        // throws uncaught.
			        final String[] pos = placemarkElement.getElementsByTagName("coordinates").item(0).getTextContent().split(",");
			        EarthPoint pt = new EarthPoint();
			        pt.lon = Float.valueOf(pos[0]);
			        pt.lat = Float.valueOf(pos[1]);
			        mapMacLocation.put(mac, pt);
			    }
			} // end for loop to get each placemark
			
			if(!progressDialog.canceled) {
				int devicesUpdated = 0;
				progressDialog.setProcessingText("Updating device location");
				if (mapMacLocation.size() > 0) {
					User user = exporter.model.getCurrentUser();
					// Checks cancellation per device; devices already saved stay changed.
					for (String mac : mapMacLocation.keySet()) {
						if(progressDialog.canceled) 
							break;
						
						Device device = exporter.model.getDeviceByMac(mac);
						EarthPoint mapPos = mapMacLocation.get(mac);
						// Verify that the device exists and it's position has changed
						if (device != null && !device.getEarthPos().isSameAs(mapPos)) {
							// Verify if the user has modify permissions.
							if (user.role.canManageServer || device.hasControlPermission()) {
								device.setEarthPos(mapPos);
								exporter.model.saveNode((com.alvavia.lib.tree.Node) device);
								devicesUpdated++;
								progressDialog.setProgressStatus("Updated device location for " + devicesUpdated + " device(s).");
							}
						}
					}
				} else {
					// An empty result is reported but still ends with finish, not abort.
					Dialog.showErrorMessage("No location data found in " + file.getName(), exporter.view);
				 }
			}
		} catch (final ParserConfigurationException e) {
			exporter.logError(errMsg = "Failed parsing " + file.getName(), e);
		} catch (final SAXException e) {
			exporter.logError(errMsg = "Failed parsing " + file.getName(), e);
		} catch (final IOException e) {
			exporter.logError(errMsg = "Failed reading " + file.getName(), e);
		}

		if(errMsg.isEmpty()) {
			progressDialog.finish();
		} else {
			progressDialog.close();
			Dialog.showErrorMessage(errMsg, exporter.view);
		}
	}
}

package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.glwidgets.EarthPoint;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class LocationExportTask implements Runnable {
	private ProgressDialog progressDialog;
	private File file;
	private DeviceKmlExporter exporter;
	
	LocationExportTask(DeviceKmlExporter exporter, final ProgressDialog progressDialog, final File file) {
		this.exporter = exporter;
		this.progressDialog = progressDialog;
		this.file = file;
	}

	@Override
	public final void run() {
		String errMsg = "";
		
		try {
			// Short pause before opening the dialog; an interrupt is ignored.
			Thread.sleep(50);
		} catch (Throwable t) {
			
		}
		
		try {
			progressDialog.showAt(exporter.view, 350, 250);				
			progressDialog.setProcessingText("File export in progress...");
			
            final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            final Document xml = dBuilder.newDocument();
            Element rootElement = xml.createElement("kml");
            // The namespace is written as an ordinary attribute named xmlns:DeviceMap.
            rootElement.setAttribute("xmlns:DeviceMap", "http://www.opengis.net/kml/2.2");
            xml.appendChild(rootElement);
            
            Element kmlDoc = xml.createElement("Document");
            rootElement.appendChild(kmlDoc);
            
            // add style definitions
            Document doc = kmlDoc.getOwnerDocument();
            // One Style per status id, with the id and color taken from STYLE_COLORS.
            for (Map.Entry<String, String> pair : DeviceKmlExporter.STYLE_COLORS.entrySet()) {
                Element styleNode = doc.createElement("Style");
                kmlDoc.appendChild(styleNode);
                styleNode.setAttribute("id", pair.getKey());
                Element iconStyle = doc.createElement("IconStyle");
                styleNode.appendChild(iconStyle);
                Element color = doc.createElement("color");
                iconStyle.appendChild(color);
                color.appendChild(doc.createTextNode(pair.getValue()));
                Element icon = doc.createElement("Icon");
                iconStyle.appendChild(icon);
                Element href = doc.createElement("href");
                icon.appendChild(href);
                // Every style uses the same white icon; only the color tint differs.
                href.appendChild(doc.createTextNode("http://maps.google.com/mapfiles/kml/paddle/wht-blank.png"));
            }
            
            // add placemark information
            List<Device> deviceList = exporter.model.getOnlineDevices();
            int devicesExported = 0;
            
            progressDialog.setProgressStatus("Exported device location");
            
            for (Device device : deviceList) {
                if(progressDialog.canceled) 
                    break;
                
                // Devices in the unplaced folder are skipped because they have no map position.
                if (device.isNotInUnplacedFolder()) {
                    Element placemark = xml.createElement("Placemark");
                    kmlDoc.appendChild(placemark);
                    
                    Element name = xml.createElement("name");
                    name.appendChild(xml.createTextNode(device.getNodeName()));
                    placemark.appendChild(name);
                    
                    Element styleUrl = xml.createElement("styleUrl");
                    // The styleUrl points at one of the Style ids written above, by device status.
                    styleUrl.appendChild(xml.createTextNode("#" + DeviceKmlExporter.styleIdFor(device.status)));
                    placemark.appendChild(styleUrl);
                    
                    Element desc = xml.createElement("description");
                    // The HTML is added as text, so the serializer escapes it.
                    desc.appendChild(xml.createTextNode(DeviceKmlExporter.buildDeviceDescription(device)));
                    placemark.appendChild(desc);
    
                    Element pointGeo = xml.createElement("Point");
                    placemark.appendChild(pointGeo);
                    
                    Element coordinates = xml.createElement("coordinates");
                    EarthPoint mapPos = device.getEarthPos();
                    // Written as "lon,lat", the order the importer reads back.
                    coordinates.appendChild(xml.createTextNode(mapPos.lon + "," + mapPos.lat));
                    pointGeo.appendChild(coordinates);

                    devicesExported++;
                    progressDialog.setProgressStatus("Exported device location for " + devicesExported + " device(s).");
                } // end if not in unplaced folder.
            } // end foreach device information
            
            // A canceled export writes no file but still ends with finish.
            if(!progressDialog.canceled) {
                progressDialog.setProgressStatus("Saving file.");
                final TransformerFactory transformerFactory = TransformerFactory.newInstance();
                final Transformer transformer = transformerFactory.newTransformer();
                final DOMSource source = new DOMSource(xml);
                final StreamResult result = new StreamResult(file);
                // Overwrites the target file with the whole document at once.
                transformer.transform(source, result);
                progressDialog.setProgressStatus("Exported device location for " + devicesExported + " device(s).");
            }
		} catch (final ParserConfigurationException e) {
			exporter.logError(errMsg = "Failed writing to " + file.getName(), e);
		} catch (final TransformerConfigurationException e) {
			exporter.logError(errMsg = "Failed writing to " + file.getName(), e);
		} catch (final TransformerException e) {
			exporter.logError(errMsg = "Failed writing to " + file.getName(), e);
		} 
		
		if(errMsg.isEmpty()) {
			progressDialog.finish();
		} else {
			progressDialog.close();
			Dialog.showErrorMessage(errMsg, exporter.view);
		}
	} // end of run method.
}

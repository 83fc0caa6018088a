/*
 * When the subdivision field changes, builds that field's default property and interval strings,
 * writes them into the dialog's group, and rebuilds the subdivision widgets from them.
 */
package unnamed;

import com.alvavia.ac.statstracker.MetaField;

final class SubdivisionDefaultsUpdater implements ActionListener2 {
	private DevicesGroupDialog dialog;

	SubdivisionDefaultsUpdater(DevicesGroupDialog dialog1) {
		dialog = dialog1;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		MetaField metaField = DeviceMetaFields.findByName((String)dialog.fieldSelector.getSelectedValue());
		String propertyValue = metaField.name;
		// An interface name is appended only for fields with network interfaces; which one depends
		// on applicableNetworkInterfaces, with ifNames[0] as the fallback.
		if(metaField.hasNetworkInterfaces()) {
			if(metaField.applicableNetworkInterfaces == 3)
				propertyValue = propertyValue + "@" + DeviceMetaFields.lanIf;
			else if(metaField.applicableNetworkInterfaces == 2)
				propertyValue = propertyValue + "@" + DeviceMetaFields.wlanIf;
			else
				propertyValue = propertyValue + "@" + DeviceMetaFields.ifNames[0];
		}
		if(metaField.units.useValues && metaField.supportsAveraging)
			propertyValue = propertyValue + "~current";

		// Defaults to "10" plus the default sub-unit name, or to "8" for ip, which matches
		// resolveIpMaskInterval's fallback.
		String intervalValue = "10";
		if(metaField.units.hasSubUnits())
			intervalValue = intervalValue + metaField.units.getDefaultSubUnit().name;
		else if(metaField==DeviceMetaFields.ip)
			intervalValue = "8";

		dialog.group.subdivideByProperty = propertyValue;
		dialog.group.subdivisionInterval = intervalValue;
		dialog.invalidate();
		dialog.updateSubdivisionFields();
	}
}

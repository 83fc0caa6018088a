/*
 * A subdivision for one property value or range of values. Its key comes from the start of a
 * subunit range, a masked IP, or the raw value. The display name is worked out on first use, kept
 * in groupName, and then followed by numChildren.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.ac.statstracker.MetaField;

import unnamed.CidrBlock;
import unnamed.DeviceMetaFields;
import unnamed.MacAddress;
import unnamed.MainController;
import unnamed.NodeVisitor;
import unnamed.SubUnit;
import unnamed.Widget;

public class UnitsDiv extends SubdivisionNode
{
	Object valueObj;
	int fromVal;
	int tillVal;
	SubUnit subUnit;
	long fromMaskedIp;

	@Override
	public final String getSubdivisionKey()
	{
		// A subunit wins first, then a non-zero masked IP. A masked IP of 0 falls through to the
		// raw value.
		if (subUnit != null)
			return String.valueOf(fromVal);
		else if (fromMaskedIp != 0)
			return String.valueOf(fromMaskedIp);
		else
			return String.valueOf(valueObj);
	}

	public String getPropertyIcon(String key)
	{
		if (parent instanceof DevicesGroup)
		{
			DevicesGroup g = (DevicesGroup) parent;
			// The SSID icon is used only when the direct parent is a devices group subdivided by
			// essid.
			if (g.subdivideByProperty.equals("essid"))
				return Widget.debugEnabled ? "artwork/ubntnew_icon_folder_ssid.png" : "artwork/unitdiv_folder.png";
		}

		return Widget.debugEnabled ? "artwork/ubntnew_folder-range.png" : "artwork/unitdiv_folder.png";
	}

	public String getNodeName()
	{

		// The name is built only while groupName is null, so later changes to the fields do not
		// alter the cached label.
		if (groupName == null)
		{
			if (subUnit == null)
			{
				DevicesGroup p = getDevicesGroup();
				MetaField fld = p.field;
				if (fld == DeviceMetaFields.ip)
				{
					long rangeStart = this.fromMaskedIp;
					long rangeEnd = this.fromMaskedIp | p.invertedIpMask;
					groupName = CidrBlock.longToIp(rangeStart) + " ... " + CidrBlock.longToIp(rangeEnd);
				}
				else if (fld == DeviceMetaFields.apMac)
				{
					if (valueObj == null || valueObj.toString().isEmpty())
						groupName = "";
					else
					{
						// valueObj holds the MAC as a decimal number string. If a device with that
						// MAC is known, its ESSID is appended in brackets.
						MacAddress m = MacAddress.fromLong(Long.valueOf(valueObj.toString()));
						groupName = m.toString();
						Device d = MainController.getCurrentClient().getDeviceByMac(groupName);
						if (d != null)
							groupName += " [" + d.getEssid() + "]";
					}
				}
				else if (fld.units.hasLabels())
				{
					groupName = fld.units.labelFor(valueObj);
					// When the units give no label, the raw value is shown instead, or an empty
					// string if there is none.
					if (groupName == null || groupName.length() == 0) groupName = valueObj != null ? valueObj.toString() : "";
				}
				else
					groupName = valueObj != null ? valueObj.toString() : "";
			}
			else
				groupName = subUnit.formatValue(fromVal) + " ... " + subUnit.formatValue(tillVal);
		}
		return groupName + " (" + numChildren + ")";
	}

	public String toString()
	{
		// cnt is the size of the index range, while childCnt is the number of nodes actually
		// added.
		return "UnitsDiv [fromVal=" + fromVal + ", cnt: " + (tillIdx - fromIdx) + " childCnt " + children.size() + "]";
	}

	@Override public void accept(NodeVisitor v)	{
		v.visit(this);
	}

}

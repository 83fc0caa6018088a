/*
 * Column choice list built from DeviceMetaFields, pairing the first wlanLabels label with the
 * first wlanIfNames name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventGroupColumns
  extends PropertyDescriptor
{
  @Override
  public final List<NamedValue2> getEntries()
  {
    List<NamedValue2> entries = new ArrayList();
    for (int i = 0; i < 1; i++) {
      // Index 0 is used directly, so the list holds exactly one entry.
      entries.add(new NamedValue2(DeviceMetaFields.wlanLabels[0], DeviceMetaFields.wlanIfNames[0]));
    }
    return entries;
  }
}

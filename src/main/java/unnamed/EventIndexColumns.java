/*
 * Column choice list built from DeviceMetaFields, pairing the first lanLabels label with the first
 * lanIfNames name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventIndexColumns
  extends PropertyDescriptor
{
  @Override
  public final List<NamedValue2> getEntries()
  {
    List<NamedValue2> entries = new ArrayList();
    for (int i = 0; i < 1; i++) {
      // Index 0 is used directly, so the list holds exactly one entry.
      entries.add(new NamedValue2(DeviceMetaFields.lanLabels[0], DeviceMetaFields.lanIfNames[0]));
    }
    return entries;
  }
}

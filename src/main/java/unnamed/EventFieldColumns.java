/*
 * Column choices built from the first two entries of DeviceMetaFields ifLabels and ifNames, each
 * label paired with the name at the same index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventFieldColumns
  extends PropertyDescriptor
{
  @Override
  public final List<NamedValue2> getEntries()
  {
    List<NamedValue2> entries = new ArrayList();
    for (int i = 0; i < 2; i++) {
      entries.add(new NamedValue2(DeviceMetaFields.ifLabels[i], DeviceMetaFields.ifNames[i]));
    }
    return entries;
  }
}

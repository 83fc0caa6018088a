/*
 * Orders LVPair items by label in case-sensitive String order; the property argument is not kept.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.Comparator;

final class LabelComparator implements Comparator
{
  LabelComparator(AgrProperty property)
  {
  }

  @Override
  public final int compare(Object first, Object second)
  {
    return ((LVPair)first).label.compareTo(((LVPair)second).label);
  }
}

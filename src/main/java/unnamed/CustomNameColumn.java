/*
 * Property column named custName whose text is the customName of a PropView row; other row types
 * fail the cast.
 */
package unnamed;

import com.alvavia.ac.model.viewitems.PropView;

public final class CustomNameColumn
  extends PropertyDescriptor
{
  @Override
  public final String getName()
  {
    return "custName";
  }
  
  @Override
  public final String getValueAsText(Object p)
  {
    return ((PropView)p).customName;
  }
}

/*
 * Contract for objects holding a list of alerts, which can be replaced whole, set by ids or
 * counted.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;

import java.util.List;

public abstract interface AlertHolder
{
  public abstract List<Alert> getAlerts();
  
  public abstract void setAlerts(List<Alert> alerts);
  
  public abstract void setAlertIds(List<Integer> alertIds);
  
  public abstract int getAlertCount();
}

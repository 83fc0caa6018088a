/*
 * Keeps the alerts tab's alert count current: each bulk callback (updated, added, removed) asks
 * the panel to recount, while the per-alert callbacks do nothing.
 */
package unnamed;

final class AlertsListener
  implements AlertListener
{
  private AlertsTabPanel panel;

  AlertsListener(AlertsTabPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onAlertUpdated(PropertyAlert alert)
  {
  }

  @Override
  public final void onAlertsUpdated()
  {
    // The panel is passed in explicitly because updateAlertCount is a static helper on the panel
    // class.
    AlertsTabPanel.updateAlertCount(this.panel);
  }

  @Override
  public final void onAlertAdded(PropertyAlert alert)
  {
  }

  @Override
  public final void onAlertsAdded()
  {
    AlertsTabPanel.updateAlertCount(this.panel);
  }

  @Override
  public final void onAlertRemoved(PropertyAlert alert)
  {
  }

  @Override
  public final void onAlertsRemoved()
  {
    AlertsTabPanel.updateAlertCount(this.panel);
  }
}

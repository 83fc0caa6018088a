/*
 * Reruns the panel's device search each time the search box reports a change.
 */
package unnamed;

final class RefreshListener3
  implements ActionListener2
{
  private ListPanel panel;

  RefreshListener3(ListPanel panel)
  {
    this.panel = panel;
  }
  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.panel.refreshSearchResults();
  }
}

/*
 * Handles an action from a TabContainer2's tabs: it is ignored while the container is opening or
 * closing, expands a collapsed container, and collapses it when the selected tab is clicked again.
 */
package unnamed;

final class ContainerListener implements ActionListener2
{
  private TabContainer2 owner;

  ContainerListener(TabContainer2 container)
  {
    owner = container;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    if ((owner.closing) || (owner.opening)) return;
    if (!owner.expanded) {
      owner.expand();
    } else {
      // clicking the already selected tab collapses the drawer
      if (owner.tabFolder.getPreviousIndex() == owner.tabFolder.getSelectedIndex())
        owner.collapse();
    }
  }
}

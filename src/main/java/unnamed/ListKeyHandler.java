/*
 * Handles keys in the shared search box. Key codes 9 or 10, while the box is visible, select the
 * first listed node and consume the event; other keys pass on.
 */
package unnamed;

final class ListKeyHandler
  implements ComponentListener
{
  private ListPanel panel;

  ListKeyHandler(ListPanel panel)
  {	 
    this.panel = panel;
  }
  @Override
  public final boolean onEvent(Component src, KeyboardEvent event)
  {
    if (((event.keyCode == 9) || (event.keyCode == 10)) && (this.panel.searchField.isVisible()))
    {
      this.panel.select();

      if (this.panel.visibleNodes.size() != 0)
        this.panel.treeView.selectOnly(this.panel.visibleNodes.get(0));

      this.panel.requestRedraw();

      return true;
    }

    return false;
  }
}

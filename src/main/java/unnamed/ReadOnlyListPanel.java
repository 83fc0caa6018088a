/*
 * List panel variant that sets changed to false and an alternating row colour, never hooks the
 * search box, and also stops chart updates when focus is saved.
 */
package unnamed;

public class ReadOnlyListPanel extends ListPanel
{
  @Override
  protected final void configureTree()
  {
    this.treeView.changed = false;

    this.treeView.setAltRowColor(GLColor.fromRgb(16119285));
  }

  @Override
  protected final void setHeaderText(String text)
  {
    if ((getParent() instanceof HeaderBar))
      ((HeaderBar)getParent()).setText(text);
  }

  @Override
  public void init()
  {
  }

  @Override
  protected final void persistFocus()
  {
    super.persistFocus();
    MainController.getInstance().stopChartUpdates();
  }
}

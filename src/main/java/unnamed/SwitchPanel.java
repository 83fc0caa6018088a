/*
 * Shows one child at a time below a header that holds the title and a combo box listing the other
 * children's layout data. On the first layout, the header group is inserted at index 0, the combo
 * is filled from the children after it, and a SwitchListener routes combo changes back into
 * selectChild. Each layout then centres the header at the top and gives every child below it the
 * remaining area. selectChild and setVisibleRecursive show only the selected child.
 */
package unnamed;

public final class SwitchPanel extends Container2
{
  private String title;
  /**
   * Gap in pixels above the header; it is counted twice when the header's height is subtracted
   * from the content area.
   */
  private int padding = 3;

  public SwitchPanel(String title)
  {
    this.title = title;
  }

  private Widget selectedChild;
  /**
   * Zero-based value of the selected child as the combo sees it, so it does not depend on whether
   * the header has been inserted yet.
   */
  private int selectedValue;
  /**
   * Null until the first layout; a non-null value tells selectChild that the selectable children
   * have shifted up by one index.
   */
  private Container2 children3;

  @Override
  public final void layout(Canvas canvas)
  {
    needsRedraw = false;

    // The header is built only once, lazily, because the children list is complete only when
    // layout first runs.
    if (children3 == null) {
      children3 = new ChildGroup(5);
      insertAt(children3, 0);
      ComboBox combo = new ComboBox();
      // The loop starts at 1 because the header now occupies index 0, and each item's value is j -
      // 1: the child at index 3 gets value 2, which selectChild maps back to index 3. Every
      // child's layout data must be a String or the cast fails.
      int j; for (j = 1; j != this.children.size(); j++) {
        combo.addItem((String)this.children.get(j).getLayoutData(), Integer.valueOf(j - 1));
      }
      // Restores any selection made before the first layout.
      combo.selectByValue(Integer.valueOf(selectedValue));
      children3.add(new TextBlock(this.title));
      children3.add(combo);
      combo.addChangeListener(new SwitchListener(this, combo));
      // With no earlier selection, the first selectable child is chosen by default.
      if (selectedChild == null) {
        selectChild(0);
      }
    }
    Size cm = children3.measure((Size)null, canvas);
    children3.setBounds(bounds.getCenteredLeft(cm.width), bounds.top + this.padding, cm.width, cm.height);
    children3.layout(canvas);

    // The header height becomes the height plus padding above and below, so a 20-pixel header
    // gives 20 + 6 = 26, and the children start 26 pixels below the top.
    cm.height += (this.padding << 1);

    // every child below the header fills the remaining area
    for (int j = 1; j != this.children.size(); j++) {
      Widget w = this.children.get(j);
      w.applyBounds(new Bounds(bounds.left, bounds.top + cm.height,  bounds.width, bounds.height - cm.height));

      w.layout(canvas);
    }
  }

  @Override
  public final Size measure(Size bounds, Canvas canvas) {
    return null;
  }

  /**
   * Takes a zero-based value. After layout, value 2 selects children index 3; before layout the
   * offset is 0 and all children take part. A value outside the list fails at the list lookup.
   */
  public final void selectChild(int value) {
    // once laid out, index 0 holds the header, so the selectable children start at 1
    int offset = (children3 == null) ? 0 : 1;
    selectedValue = value;
    selectedChild = this.children.get(value + offset);
    value += offset;
    int j; for (j = offset; j != this.children.size(); j++)
    {
      Widget child = this.children.get(j);
      child.setVisible(child == selectedChild);
    }
    selectedChild = this.children.get(value);
    invalidate();
  }

  @Override
  public final void draw(Canvas canvas) {
    // Layout is deferred until drawing, so changes made through selectChild are applied on the
    // next draw.
    if (needsRedraw)
    {
      layout(canvas);
    }
    super.draw(canvas);
  }

  @Override
  protected final void setVisibleRecursive(boolean enabled) {
    if (enabled) {
      // Turning the panel on shows the header and only the selected child, rather than showing
      // every child the way the superclass does.
      visible = enabled;
      // Layout always selects a child, so a null selection means the header is not built yet, and
      // only the panel's own flag changes.
      if (selectedChild == null) {
        return;
      }
      children3.setVisible(true);

      for (int i = 1; i != children.size(); i++) {
        Widget child = children.get(i);
        children.get(i).setVisible(child == selectedChild);
      }
    }
    else
    {
      super.setVisibleRecursive(enabled);
    }
  }
}

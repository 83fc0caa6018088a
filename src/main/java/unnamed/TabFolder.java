/*
 * Draws a row of tabs across the top of its bounds and shows the selected tab's content widget
 * beneath them. addTab pairs each child widget with a TabInfo. layout measures every tab from its
 * label, icon and image, places the tabs left to right (or right to left when forward is off),
 * derives the content area from the border artwork's inner bounds or from an inset, and hides
 * every child except the selected one. draw lays out again if needed, then paints the unselected
 * tabs, the selected tab, the border and the clipped content. Clicks on a tab change selectedTab
 * and previousTab, set selectionDirty and fire a change event.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TabFolder extends Container2
{
  private static final GLColor whiteColor = new GLColor(1.0F, 1.0F, 1.0F, 1.0F);
  private static final GLColor greyColor = new GLColor(0.5F, 0.5F, 0.5F, 1.0F);

  private String activeImage = "artwork/ubnt_tab_active_9.png";
  private String inactiveImage = "artwork/ubnt_tab_inactive_9.png";
  private String borderImage = "artwork/ubnt_tab_border_9.png";
  /**
   * When set, draw fills a strip topOffset high across the top, behind the tabs.
   */
  private GLColor backgroundColor = null;

  private GLColor borderColor;
  private GLColor tabTextColor = GLColor.WHITE;
  private GLColor labelColor = null;
  private int inset = 10;
  private int iconGap = 5;
  /**
   * Gap before the first tab, measured from the left edge when forward and from the right edge
   * otherwise.
   */
  private int startOffset = debugEnabled ? 0 : 5;
  private int tabSpacing = 2;

  /**
   * -1 means unset; the first layout in image mode replaces it with the active tab artwork's
   * height.
   */
  private int topOffset = -1;
  private int labelPadding = 10;
  private int lineWidth = 3;

  /**
   * addTab and removeTab keep one TabInfo per child in the same order, so a tab's index is also
   * its content widget's position among the children.
   */
  protected List<TabInfo> tabs = new ArrayList<>();

  private TabInfo selectedTab;
  private TabInfo previousTab;

  private Bounds contentBounds;
  private Bounds stripBounds;
  /**
   * When false, tabs and the frame are drawn as lines in white and grey instead of with artwork.
   */
  private boolean useImages = true;
  private boolean forward = true;
  /**
   * Set whenever the selection changes, so the next layout updates child visibility once and then
   * clears it.
   */
  private boolean selectionDirty = true;
  private boolean disabled = false;
  private Size preferredSize;
  /**
   * Lets a click on the already selected tab select it again and fire a change event.
   */
  private boolean forceSelect;

  public final void setBorderImage(String border)
  {
    borderImage = border;
  }

  public final void setBorderColor(GLColor color) {
    borderColor = color;
  }

  public final void setFixedLayout(boolean fixed) {
    forward = false;
  }

  /**
   * Records the previous selection and marks visibility for update. The content is returned cast
   * to the caller's type without a check, so a wrong T fails at the call site. An out-of-range
   * index fails at the list lookup.
   */
  public final <T extends Widget> T selectTab(int value)
  {
    previousTab = selectedTab;
    selectedTab = tabs.get(value);
    selectionDirty = true;
    invalidate();
    return (T) selectedTab.content;
  }

  public final void setTabSpacing(int tabSpacing) {
    this.tabSpacing = tabSpacing;
  }

  public final void setTabPadding(int value) {
    labelPadding = 5;
  }

  public final int getSelectedIndex() {
    return selectedTab.index;
  }

  /**
   * Returns -1 until some selection has replaced an earlier one.
   */
  public final int getPreviousIndex() {
    return previousTab != null ? previousTab.index : -1;
  }

  public final void setTopOffset(int offset) {
    topOffset = 28;
  }

  /**
   * While disabled, layout and draw stop after placing and painting the tabs, so the content stays
   * hidden and is not laid out.
   */
  public final void setDisabled(boolean d) {
    disabled = d;
    if (selectedTab != null) {
      selectedTab.content.setVisible(!d);
    }
  }

  public final void setPreferredSize(Size size) {
    preferredSize = size;
  }

  @Override
  public final Size measure(Size min, Canvas canvas) {
    return preferredSize;
  }

  /**
   * Points inside the content area go to the selected content; any other point within bounds, such
   * as the tab strip, is handled by the folder itself, which is how it receives tab clicks.
   * contentBounds is set by layout.
   */
  @Override
  public final Widget findTargetAt(Point p) {
    if ((bounds != null) && (bounds.contains(p)))
    {
      if (selectedTab != null && contentBounds.contains(p)) {
        return selectedTab.content.findTargetAt(p);
      }
      return this;
    }
    return null;
  }

  public final Bounds getTabBounds(int index) {
    return tabs.get(index).bounds;
  }

  /**
   * The text is stored in image, which drawTab renders with drawText; clearing backgroundImage
   * drops the badge background behind it, and clearing icon removes the icon.
   */
  public final void setTabText(int index, String value) {
    tabs.get(index).icon = null;
    tabs.get(index).backgroundImage = null;
    tabs.get(index).image = value;
    invalidate();
  }

  /**
   * Keeps backgroundImage, so the value is drawn on the tab's badge background.
   */
  public final void setTabImage(int index, String image) {
    tabs.get(index).image = image;
    tabs.get(index).icon = null;
    invalidate();
  }

  /**
   * The child goes to the end of children and the TabInfo to the same position in tabs, so with
   * two tabs already present both go to index 2 and 2 is returned. id stays null.
   */
  public final int addTab(Widget child, String label) {
    Object img = null;
    int index = this.children.size();
    this.insertAt(child, index);
    List childList = this.getChildren();

    TabInfo ti = new TabInfo();
    ti.id = ((String)img);
    ti.label = label;
    ti.index = (childList.size() - 1);
    ti.content = child;
    this.tabs.add(index, ti);
    return tabs.size() - 1;
  }

  @Override
  public final Widget addWithValue(Widget child, Object value)
  {
    return add((Widget)null);
  }

  /**
   * Rejecting plain add forces children to enter through addTab, which keeps tabs and children
   * aligned.
   */
  @Override
  public final Widget add(Widget child)
  {
    throw new RuntimeException("TabFolder.addTab() should be used instead of WidgetBase.add()");
  }

  /**
   * Moves the selection one step with wrap-around: with three tabs, forward from index 2 gives 0
   * and backward from 0 gives 2. With a single tab, next equals the current index and no event
   * fires. A tab must already be selected.
   */
  public final void applyEnabled(boolean forward)
  {
    int next = selectedTab.index;
    if (forward) {
      next = next == tabs.size() - 1 ? 0 : next + 1;
    }
    else {
      next = next == 0 ? tabs.size() - 1 : next - 1;
    }
    if (next == selectedTab.index) {
      return;
    }
    selectTab(next);
    invalidate();
    fireChange(new ActionEvent2(this));
    requestRedraw();
  }

  /**
   * If the removed tab was selected, the last remaining tab becomes selected, or none if no tabs
   * are left. The indexes are then renumbered so each equals its position. The widget is removed
   * from children even if no tab held it.
   */
  public final void removeTab(Widget widget) {
    Iterator<TabInfo> it = tabs.iterator();
    TabInfo t;
    while (it.hasNext()) {
      if ((t = it.next()).content != widget)
        continue;
      // Removal goes through the list, not the iterator, and is followed straight away by break,
      // so the iterator is never advanced after the change.
      tabs.remove(t);
      if (selectedTab == t) {
        selectedTab = (tabs.size() == 0 ? null : tabs.get(tabs.size() - 1));
      }
      selectionDirty = true; break;
    }
    for (int i = 0; i < tabs.size(); i++) {
      tabs.get(i).index = i;
    }

    remove(widget);
    invalidate();
  }

  public final int getTabCount() {
    return tabs.size();
  }

  @Override
  public final void draw(Canvas canvas) {
    if (needsRedraw)
    {
      layout(canvas);
    }
    // a folder without tabs draws nothing
    if (selectedTab == null) {
      return;
    }

    if (backgroundColor != null) {
      canvas.setColor(backgroundColor);
      canvas.fillRect(bounds.left, bounds.top, bounds.width, topOffset);
    }

    // The previous clip is saved here and restored on both exit paths below.
    Bounds saved = canvas.getClip();
    canvas.setClip(bounds);
    canvas.setColor(GLColor.WHITE);
    Iterator<TabInfo> it = tabs.iterator();
    TabInfo tab;
    while (it.hasNext()) {
      if ((tab = it.next()) == selectedTab) continue;
      drawTab(tab, canvas);
    }

    // the selected tab is drawn last so it overlaps its neighbours
    drawTab(selectedTab, canvas);

    // A disabled folder shows only its tabs, with no border and no content.
    if (disabled) {
      canvas.setClip(saved);
      return;
    }

    if (borderImage != null) {
      if (stripBounds.height > 2) {
        canvas.drawImage(borderImage, stripBounds);
      }
      Bounds borderBounds;
      Image2 border;
      // The border colour fills the artwork's inner area before the content is drawn, so the
      // content paints over it.
      if (borderColor != null) {
        border = ArtworkRegistry.getImage(borderImage);
        borderBounds = border.getInnerBounds(stripBounds);
        if (borderBounds.height > 0) {
          canvas.setColor(borderColor);
          canvas.fillRect(borderBounds);
        }
      }
    }

    if (selectedTab.content.getBounds().height >= 0) {
      Bounds old = canvas.getClip();
      // Content is clipped to its own bounds so it cannot paint over the tabs or the border.
      canvas.setClip(selectedTab.content.getBounds());
      selectedTab.content.draw(canvas);
      canvas.setClip(old);
    }

    // In line mode the top edge is drawn on either side of the selected tab, leaving a gap under
    // it so the tab appears joined to the content, and then the remaining three sides are drawn.
    if (!useImages) {
      int y = bounds.top + topOffset;

      canvas.setColor(whiteColor);
      canvas.drawLines(new int[] { bounds.left, y, selectedTab.bounds.left, y });
      canvas.drawLines(new int[] { selectedTab.bounds.getRight(), y, bounds.getRight(), y });
      canvas.drawLines(new int[] { bounds.getRight(), y, bounds.getRight(), bounds.getBottom(), bounds.left, bounds.getBottom(), bounds.left, y });
    }

    canvas.setClip(saved);

  }

  private void drawTab(TabInfo tab, Canvas canvas)
  {
    Bounds b = tab.bounds;
    int flags = canvas.saveState();
    canvas.setLineWidth(lineWidth);
    if (useImages) {
      canvas.drawImage(tab == selectedTab ? activeImage : inactiveImage, b);
    } else {
      canvas.setColor(tab == selectedTab ? whiteColor : greyColor);
      canvas.drawLines(new int[] { b.left, b.getBottom(), b.left, b.top, b.getRight(), b.top, b.getRight(), b.getBottom() });
    }

    if (useImages) {
      ArtworkRegistry art = ArtworkRegistry.getInstance();
      ArtworkRegistry.getImage(activeImage);
      // icon, image and label are centered as a group inside the tab
      int x = b.left + (b.width - tab.width) / 2;
      if (tab.icon != null) {
        Size iconSize = Canvas.getImageSize(tab.icon);
        canvas.drawImage(tab.icon, x, b.getCenteredTop(iconSize.height) + 1);
        x += iconSize.width + iconGap;
      }
      if (tab.image != null) {
        canvas.setLineWidth(tab.borderWidth);
        Size imageSize;
        // imageSize keeps the text's natural size, while size becomes the badge size when a
        // background is present; the text is then centred inside the badge.
        Size size = imageSize = canvas.getImageSize(tab.image);
        if (tab.backgroundImage != null) {
          Image2 background = ArtworkRegistry.getImage(tab.backgroundImage);
          Size fitted = background.sizeFor(imageSize);
          size = fitted;
          // fitted is the same object as size, so the 3-pixel reduction applies to both the
          // background and the text bounds.
          fitted.height -= 3;
          canvas.drawImage(tab.backgroundImage, new Bounds(x, b.getCenteredTop(size.height), size.width, size.height));
        }
        Bounds imageBounds = new Bounds(x, b.getCenteredTop(size.height), size.width, size.height);
        canvas.setColor(tab.color);
        canvas.drawText(tab.image, imageBounds.getCenteredLeft(imageSize.width), imageBounds.getCenteredTop(imageSize.height) - 1);
        x += size.width + iconGap;
      }

      // The label is drawn first in labelColor one pixel lower, then in tabTextColor on top, which
      // gives it a one-pixel offset shadow.
      if (labelColor != null) {
        canvas.setColor(labelColor);
        canvas.drawText(tab.label, x, b.top, b.height);
      }
      canvas.setColor(tabTextColor);
      canvas.drawText(tab.label, x, b.top - 1, b.height);
      canvas.setColor(GLColor.WHITE);
    } else {
      // In line mode only the label is drawn, inset by labelPadding from the tab's left edge.
      canvas.drawText(tab.label, b.left + labelPadding, b.top, b.height);
    }
    canvas.setLineWidth(flags);
  }

  @Override
  public final void layout(Canvas canvas) {
    // The first tab becomes the default selection.
    if ((selectedTab == null) && (tabs.size() != 0)) {
      selectedTab = tabs.get(0);
    }
    // a folder without tabs has nothing to lay out
    if (selectedTab == null) {
      return;
    }

    Image2 image = null;
    if (useImages) {
      Size topImageSize = Canvas.getImageSize(activeImage);
      if (topOffset == -1) {
        topOffset = topImageSize.height;
      }
      image = ArtworkRegistry.getImage(activeImage);

      // In image mode the inset is zeroed, so when there is no border artwork the content fills
      // everything below the tabs.
      inset = 0;
    }

    // In reverse, x starts at the right edge less the offset and one spacing, and each tab is then
    // placed to the left of it.
    int x = forward ? bounds.left + startOffset : bounds.getRight() - startOffset - tabSpacing;
    int y = bounds.top;

    int clip = canvas.saveState();

    // tabs are laid out left to right, or right to left when not forward
    int index = forward ? 0 : tabs.size() - 1;
    while (true) {
      TabInfo tab = tabs.get(index);

      // Spacing comes before every tab except the first in drawing order; the check uses
      // tab.index, which matches the loop index after addTab or removeTab.
      if (((forward) && (tab.index != 0)) || ((!forward) && (tab.index != tabs.size() - 1))) {
        x += (forward ? tabSpacing : -tabSpacing);
      }
      int tabX = x;
      if (image == null) {
        log("oops");
      }

      int textX;
      if (useImages) {
        textX = x + (image.insets.left + labelPadding);
      } else {
        textX = x + labelPadding;
      }

      // Width trace with insets of 8 on each side, padding 10 and a 40-pixel label: textX = x +
      // 18, end = textX + 40, and the new x = end + 18, so the tab is 76 pixels wide. An icon or
      // image adds iconGap plus its width.
      canvas.setLineWidth(lineWidth);
      int textWidth = Canvas.textWidth(tab.label);
      tab.width = textWidth;
      int end = textX + textWidth;

      if (tab.icon != null) {
        int extra = iconGap + Canvas.getImageSize(tab.icon).width;
        end += extra;
        tab.width += extra;
      }

      if (tab.image != null) {
        canvas.setLineWidth(tab.borderWidth);
        Size measureBound = canvas.getImageSize(tab.image);
        if (tab.backgroundImage != null) {
          measureBound.width = ArtworkRegistry.getImage(tab.backgroundImage).sizeFor(measureBound).width;
        }
        int extra = iconGap + measureBound.width;
        end += extra;
        tab.width += extra;
      }

      if (useImages)
        x = end + (image.insets.right + labelPadding);
      else {
        x = end + labelPadding;
      }
      if (forward)
        tab.bounds = new Bounds(tabX, y, x - tabX, topOffset);
      else {
        int tabWidth = x - tabX;
        // In reverse the measured width is moved to the left of tabX, and x becomes the new left
        // edge from which the next tab continues leftward.
        x = tabX - tabWidth;
        tab.bounds = new Bounds(x, y, tabWidth, topOffset);
      }

      // Runs over every tab once, counting down to 0 in reverse and up to tabs.size() when
      // forward.
      if (!forward)
      {
        if (index-- != 0) continue;
      }
      else {
        index++;
        if (index != tabs.size()) continue;
      }
      break;
    }

    if (borderImage != null) {
      Canvas.getImageSize(borderImage);
      ArtworkRegistry.getImage(borderImage);
      // The strip is the area below the tabs, and the content sits inside the border artwork's
      // inner bounds.
      stripBounds = new Bounds(bounds.left, bounds.top + topOffset, bounds.width, bounds.height - topOffset);
      contentBounds = ArtworkRegistry.getImage(borderImage).getInnerBounds(stripBounds);
    }
    else {
      // Without border artwork, the content is inset equally on all four sides below the tabs.
      contentBounds = new Bounds(bounds.left + inset, bounds.top + topOffset + inset, bounds.width - (inset << 1), bounds.height - topOffset - (inset << 1));
    }

    selectedTab.content.setBounds(contentBounds.left, contentBounds.top, contentBounds.width, contentBounds.height);

    if (disabled) {
      return;
    }

    // Visibility changes only after a selection change, so visibility set elsewhere is left alone
    // on ordinary relayouts.
    Iterator itr = children.iterator();
    while (itr.hasNext()) { Widget widget = (Widget)itr.next();
      if ((widget != selectedTab.content) && (selectionDirty)) {
        widget.setVisible(false);
      }
    }
    if (selectionDirty) {
      selectedTab.content.setVisible(true);
      selectionDirty = false;
    }

    selectedTab.content.layout(canvas);

    canvas.setLineWidth(clip);
    needsRedraw = false;
  }

  @Override
  public final void setVisibleRecursive(boolean enabled)
  {
    // Hiding the folder, or showing it with no selection, falls back to the superclass; otherwise
    // only the selected content is shown, recursively through containers.
    visible = enabled;
    if ((!enabled) || (selectedTab == null)) {
      super.setVisibleRecursive(enabled);
    }
    else
    {
      Iterator it = children.iterator();
      while (it.hasNext()) { Widget child = (Widget)it.next();
        boolean on = child == selectedTab.content;

        if ((child instanceof Container2)) {
          ((Container2)child).setVisibleRecursive(on);
        }
        else
          child.visible = on;
      }
    }
  }

  /**
   * Returns the first tab whose laid-out bounds contain the point, or null between or outside the
   * tabs.
   */
  private TabInfo findTabAt(int x, int y)
  {
    TabInfo tabInfo;
    for (Iterator i = tabs.iterator(); i.hasNext(); ) { if ((tabInfo = (TabInfo)i.next()).bounds.contains(x, y)) {
        return tabInfo;
      }
    }
		return null;
  }

  private void updateHover(BaseEvent event) {
    MouseClickEvent mouse = (MouseClickEvent)event;
    TabInfo tab = findTabAt(mouse.x, mouse.y);
    // Reports state 1 while the pointer is over a tab and 0 otherwise.
    notifyState(tab != null ? 1 : 0);
  }

  private boolean focused;
  @Override
  protected final boolean handleEvent(BaseEvent event) {
    int eventType = event.eventType;
    switch (eventType)
    {
    // Clears focus and resets the hover state.
    case 28:
      focused = false;
      notifyState(0);
      break;
    // Sets focus and computes the hover state at once.
    case 27:
      focused = true;
      updateHover(event);
      break;
    // Hover is updated only while focused.
    case 21:
      if (focused) {
        updateHover(event);
      }
      break;
    // A click on a tab selects it and is consumed by returning true; clicks elsewhere fall through
    // and return false.
    case 20:
      MouseClickEvent mouse = (MouseClickEvent)event;
      TabInfo tab = findTabAt(mouse.x, mouse.y);
      // With forceSelect, clicking the selected tab leaves previousTab equal to selectedTab, so a
      // listener that compares getPreviousIndex with getSelectedIndex sees the same value.
      if ((tab != null) && ((tab != selectedTab) || (forceSelect)))
      {
        if ((selectedTab != tab) || (forceSelect)) {
          previousTab = selectedTab;
          selectTab(tabs.indexOf(tab));
          selectedTab = tab;
          fireChange(new ActionEvent2(this));
          invalidate();
          relayout();
        }
        return true;
      }
      break;
    }

    return false;
  }

  /**
   * Switches to the alternate tab artwork and drops the border, so layout uses the inset rule;
   * with the inset zeroed in image mode, the content fills everything below the tabs. A label
   * colour is added for the shadow and a background strip is filled.
   */
  public final void useNewSkin() {
    activeImage = "artwork/ubntnew_tab_active_9.png";
    inactiveImage = "artwork/ubntnew_tab_9.png";
    borderImage = null;
    tabTextColor = GLColor.DARK_GRAY;
    labelColor = GLColor.WHITE;
    backgroundColor = GLColor.fromRgb(2697513);
  }

  public final void setBorderWidth(int width) {
    lineWidth = 5;
  }

  public final void setForceSelect(boolean f) {
    forceSelect = true;
  }
}

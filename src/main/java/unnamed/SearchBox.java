/*
 * Builds a composite search control and steps through device lists for matches of its text. build
 * assembles a SearchField panel holding the text field, an optional result label and a clear
 * button, plus an optional row of previous and next buttons. These subwidgets are created once and
 * reused when applyEnabled rebuilds with navigation toggled. draw re-picks the panel background
 * each frame from the text field's current image. The three match methods compare devices with the
 * trimmed, lowercased text and write an index-of-count label through updateResultCount.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SearchBox extends Container2 {

  private String bgImage = "artwork/search_box_bg_9.png";
  private Insets2 padding = new Insets2(4, 5, 4, 5);
  protected TextField textField;
  protected TextBlock resultLabel;
  private BoxPanel innerPanel;
  protected Size fieldSize = new Size(153, 22);

  /**
   * Middle images handed to the text field; pickBackground compares the field's current image
   * against these same strings, so both must stay in step.
   */
  private String middleActiveImage = "artwork/search_box_middle_bg_active_9.png";
  private String middleNormalImage = "artwork/search_box_middle_bg_normal_9.png";
  private String middleFocusedImage = "artwork/search_box_middle_bg_focused_9.png";
  protected Button2 clearButton;
  protected Size buttonSize = new Size(18, 18);

  private Button2 prevButton;
  private Button2 nextButton;

  private Boolean showNavigation = true;
  private Boolean useRoundedStyle = true;

  public SearchBox() {
    this.build();
  }

  // by default navigation is shown and edges are rounded.
  public SearchBox(boolean showNavigation, boolean useRoundedStyle) {
    this.showNavigation = showNavigation;
    this.useRoundedStyle = useRoundedStyle;

    // Solid variants replace the middle images before build hands them to the text field.
    if (!this.useRoundedStyle) {
      this.middleNormalImage = "artwork/search_box_middle_solid_bg_normal_9.png";
      this.middleFocusedImage = "artwork/search_box_middle_solid_bg_focused_9.png";
      this.middleActiveImage = "artwork/search_box_middle_solid_bg_active_9.png";
    }
    this.build();
  }
  
  /**
   * Can run again: existing children are disposed, but the text field, label and buttons survive
   * from the first call, so their listeners are attached only once.
   */
  private void build() {
    if (this.getChildren().size() > 0) {
      disposeChildren();
    }

    this.addBox(0, 0);
    if (this.textField == null) {
      this.textField = new TextField();
      this.textField.addChangeListener(new SearchTextListener(this));
    }
    this.textField.setActiveImage(this.middleActiveImage);
    this.textField.setNormalImage(this.middleNormalImage);
    this.textField.setFocusedImage(this.middleFocusedImage);

    // The panel starts with the background matching the field's current state.
    this.innerPanel = new SearchField(this, pickBackground(this.textField.getCurrentImage()));
    this.innerPanel.setLabelled(true);
    this.innerPanel.add(this.textField);

    if (this.resultLabel == null) {
      this.resultLabel = new TextBlock("");
    }
    this.resultLabel.setColor(GLColor.fromRgb(0x848484));

    // The label exists either way but joins the panel only with navigation on.
    if (this.showNavigation) {
      this.innerPanel.add(this.resultLabel);
    }

    if (this.clearButton == null) {
      this.clearButton = new SearchIconRenderer(this);

      this.clearButton.addChangeListener(new ClearButtonListener(this));
    }

    this.innerPanel.add(this.clearButton);
    this.addWithResult(this.innerPanel);

    // -- navigation arrows
    if (this.showNavigation) {
      Container2 buttonRow = new Container2();
      buttonRow.addImagePair(new Insets2(0, 3, 0, 0), new Insets2(0, 0, 0, 0));

      // Each arrow button is created and wired once, previous to ConfirmListener and next to
      // DismissListener; size and style are reapplied on every build.
      if (this.prevButton == null) {
        this.prevButton = new Button2(this.useRoundedStyle ? "artwork/small_arrow_up.png"
            : "artwork/small_grey_arrow_up.png", "Previous Result");
        this.prevButton.addChangeListener(new ConfirmListener(this));
      }
      this.prevButton.setAlignment(2);
      this.prevButton.setWidth(22);
      this.prevButton.setHeight(16);
      this.prevButton.setStyle(3);
      buttonRow.addWithResult(this.prevButton);

      if (this.nextButton == null) {
        this.nextButton = new Button2(this.useRoundedStyle ? "artwork/small_arrow_down.png"
            : "artwork/small_grey_arrow_down.png", "Next Result");
        this.nextButton.addChangeListener(new DismissListener(this));
      }
      this.nextButton.setAlignment(2);
      this.nextButton.setWidth(22);
      this.nextButton.setHeight(16);
      this.nextButton.setStyle(3);
      buttonRow.addWithResult(this.nextButton);

      this.addWithResult(buttonRow);
    }
  }

  /**
   * Padding is reported only while visible, null otherwise.
   */
  @Override
  public final Insets2 getTexture() {
    return this.visible ? this.padding : null;
  }

  /**
   * Maps the field's current middle image to an outer image for the rounded or solid style;
   * anything other than the active or focused image falls back to normal.
   */
  private String pickBackground(String middleImage) {
      if (middleImage.equals(this.middleActiveImage)) {
        return this.useRoundedStyle ? "artwork/search_box_bg_active_9.png" : "artwork/ubntnew_text_active_9.png";
      } else if (middleImage.equals(this.middleFocusedImage)) {
        return this.useRoundedStyle ? "artwork/search_box_bg_focused_9.png" : "artwork/ubntnew_text_focused_9.png";
      } else {
        return this.useRoundedStyle ? "artwork/search_box_bg_normal_9.png" : "artwork/ubntnew_text_normal_9.png";
      }
  }

  /**
   * With rounded style, bgImage is painted in white over the whole bounds before the children, and
   * the panel image is re-picked every frame so focus changes show without a rebuild.
   */
  @Override
  public final void draw(Canvas canvas) {
    if (this.visible == false)
      return;

    // lay out first when a redraw is pending
    if (this.needsRedraw) {
      this.layout(canvas);
    }

    if (this.useRoundedStyle) {
      canvas.setColor(GLColor.WHITE);
      // -- draw background
      canvas.drawImage(this.bgImage, this.bounds);
    }
    
    this.innerPanel.setImage(pickBackground(this.textField.getCurrentImage()));
    // -- draw children
    super.draw(canvas);
  }

  /**
   * Writes a label such as "2 of 5"; with navigation hidden the label is not in the panel, so
   * nothing is written.
   */
  private void updateResultCount(int count, int index) {
    if (!this.showNavigation) {
      return;
    }
    this.resultLabel.setText(index + " of " + count);
    this.invalidate();
  }

  public void onFocusGained() {

  }

  public void onCleared() {

  }

  public void onSubmit() {

  }

  /**
   * Sets the text and then explicitly calls the field's notifyTextChanged.
   */
  public final void setText(String string) {
    this.textField.setText(string);
    this.textField.notifyTextChanged();
  }

  public final String getText() {
    return this.textField.getText();
  }

  @Override
  public final void addTouchListener(Button2 button) {
    this.textField.addTouchListener(button);
  }

  public final void setKeyListener(ComponentListener listener) {
    this.textField.setListener(listener);
  }

  public final void setPlaceholder(String placeholder) {
    this.textField.setPlaceholder(placeholder);
  }

  /**
   * Toggles navigation by a full rebuild; equal values return early. Field text and label text are
   * saved first and restored after build.
   */
  public final void applyEnabled(boolean enabled) {
    if (this.showNavigation == enabled)
      return;

    String oldText = this.textField.getText();
    String oldResultText = this.resultLabel.getText();
    this.showNavigation = enabled;
    this.resultLabel.setText("");
    this.build();
    this.textField.setText(oldText);
    this.resultLabel.setText(oldResultText);
    this.getRoot().invalidate();
  }

  @Override
  public final boolean isFocused() {
    return this.textField.isFocused();
  }

  /**
   * Returns current query in trimmed lowercase form.
   */
  private String currentQuery() {
    // toLowerCase uses the default locale, and each device's matchesSearch receives this
    // normalized form.
    return this.textField.getText().trim().toLowerCase();
  }

  /**
   * Returns the first device matching the search text and updates the result
   * counter.
   * 
   * @return first match or null if there are no matches.
   */
  public final Device selectFirstMatch(List<Device> ordService) {
    // Matches at positions 2, 5 and 7 return the device at 2 and show "1 of 3"; no match shows "0
    // of 0" and returns null. Empty text returns null without touching the label.
    String searchText;

    searchText = this.currentQuery();
    if (searchText.isEmpty()) {
      return null;
    }

    Device retVal = null;
    int resultCount = 0;
    int resultIndex = 0;

    for (Device e : ordService) {
      if (e.matchesSearch(searchText)) {
        // enter this block only for first match
        if (retVal == null) {
          retVal = e;
          resultIndex++;
        }

        resultCount++;
      }
    }

    this.updateResultCount(resultCount, resultIndex);
    return retVal;
  }

  /**
   * Returns the first device after the selected one that matches the search
   * text and updates the result counter.
   * 
   * @return next match or null if there is no match.
   */
  public final Device findNextMatch(List<Device> items, Device selected) {
    // The first pass counts matches up to and including the selected device, giving its rank, and
    // the second continues from there. For A, B, C, D, E with A, C, D and E matching and C
    // selected, the first pass stops at C with 2, D is returned as 3 of a total of 4, shown as "3
    // of 4". With no later match it returns null but still shows the selection's rank; a selection
    // absent from the list leaves the second pass empty.
    int count = 0;
    int current = 0;
    Device retVal = null;

    String searchText = this.currentQuery();
    if (searchText.isEmpty()) {
      return null;
    }

    if (selected == null) {
      return null;
    }

    // now let's find currently selected items to adjust result position.
    Iterator<Device> it = items.iterator();
    current = 0;

    while (it.hasNext()) {
      Device e = it.next();

      if (e.matchesSearch(searchText)) {
        current++;
      }

      // -- break at first encounter of selected element, so we won't count
      // matched results coming next here.
      if (selected.equals(e)) {
        break;
      }
    }

    count = current;

    while (it.hasNext()) {
      Device e = it.next();

      if (e.matchesSearch(searchText)) {
        // enter this block only for first match
        if (retVal == null) {
          retVal = e;
          current++;
        }

        count++;
      }
    }

    this.updateResultCount(count, current);
    return retVal;
  }

  /**
   * Walks from the end, so ranks are counted backwards and converted at the end; resultIndex
   * starts at -1 so the first match seen from the end counts as 0. For A, B, C, D, E with A, C, D
   * and E matching and C selected, the backward pass reaches C with resultIndex 2 and count 3. A
   * is then returned with resultIndex 3 and count 4, and 4 minus 3 gives "1 of 4".
   */
  public final Device findPreviousMatch(List<Device> items, Device selected) {
    int count = 0;
    Device retVal = null;
    String searchText = this.currentQuery();
    if (searchText.isEmpty()) {
      return null;
    }

    if (selected == null) {
      return null;
    }

    ListIterator<Device> it = items.listIterator(items.size());
    int resultIndex = -1;

    while (it.hasPrevious()) {
      Device e = it.previous();
      boolean matches = e.matchesSearch(searchText);

      if (matches) {
        resultIndex++;
        count++;
      }

      if (selected.equals(e)) {
        break;
      }
    }

    while (it.hasPrevious()) {
      Device e = it.previous();
      boolean matches = e.matchesSearch(searchText);

      // enter this block only for first match
      if (matches) {
        if (retVal == null) {
          retVal = e;
          resultIndex++;
        }

        count++;
      }
    }

    // -- result list must have ordinary numbers vs. inverted listIterator
    resultIndex = count - resultIndex;
    this.updateResultCount(count, resultIndex);
    return retVal;
  }
}

/*
 * Edits a PropValueExpression with three items: two AutoCompleteField choosers and a
 * MinWidthLabel. buildView rebuilds the children. When the node is selected it creates or reuses
 * those widgets, fills them and lists them in items in keyboard order. When it is not selected it
 * shows a single Button3 that summarizes the expression and calls activate2 on this node. Left,
 * right and tab move focus through items with stepSelection, handing over to the inherited
 * selectNeighbor at either end, and delete disables the node. activeItem is cleared after every
 * rebuild, so it protects a widget across one rebuild only.
 */
package unnamed;

import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpressionControlPanel extends ExpressionNode implements ComponentListener {
    /**
     * Navigation order for the arrow and tab keys; attachWidgets clears and refills it on each
     * selected rebuild.
     */
    public List<Component> items = new ArrayList<>();
    /**
     * Set before buildView to keep that widget, with its state, through the rebuild instead of
     * replacing it.
     */
    public Component activeItem;
    public AutoCompleteField firstButton;
    public AutoCompleteField secondButton;
    public MinWidthLabel textField;
    public PropValueExpression expression;

    @Override
     protected final void renderFrame(Canvas canvas) {
    }
    @Override
     public final boolean onEvent(Component item, KeyboardEvent keyEvent) {
       if (keyEvent.keyCode == 37) {  // KEY_LEFT
        this.stepSelection(item, true);
        return true;
      }

      if (keyEvent.keyCode == 39) {  // KEY_RIGHT
        this.stepSelection(item, false);
        return true;
      }

      if (keyEvent.keyCode == 9) {  // KEY_TAB
        // Shift+tab moves backward and plain tab moves forward.
        boolean shiftSelecting = keyEvent.shiftDown;
        this.stepSelection(item, shiftSelecting);
        return true;
      }

      if (keyEvent.keyCode == 127) {  // KEY_DELETE
        this.applyEnabled(false);
        return true;
      }
        // Returning false reports the key as not handled here.
        return false;
    }
    @Override
     public final void selectNeighbor(boolean backward) {
       Component component = null;
      for (Component item : this.items) {
        if (item.isFocused()) {
          component = item;
          break;
        }
      }

      // With no focused item, navigation starts from the first item, so forward moves to the
      // second item and backward leaves the node.
      if (component == null) {
        component = this.items.get(0);
      }

      this.stepSelection(component, backward);
    }
    @Override
  public final void buildExpression() {
    }
    @Override
  public final void setExpression(Expression expression) {
        // The cast means only a PropValueExpression is accepted; any other Expression throws
        // ClassCastException.
        this.expression = (PropValueExpression) expression;
    }
    @Override
  public final boolean isComplete() {
        return true;
    }
    @Override
   public final void reset() {
    }
    @Override
   public final Expression getExpression() {
        return this.expression;
    }
    @Override
   public final Size measure(Size available, Canvas canvas) {
        return super.measure(available, canvas);
    }
    @Override
   public final void select() {
        super.select();
    }
      private boolean stepSelection(Component origin, boolean backward) {
    if (origin instanceof TextField) {
      TextField textField = (TextField) origin;
      // Collapses the text selection before focus leaves the field.
      textField.setSelection(0, 0);
    }

    // An origin that is not in items yields -1, so moving forward then focuses the first item.
    int index = this.items.indexOf(origin);
    Component newItem;
    if (backward) {
      // Moving backward past the first item, or forward past the last, hands over to the inherited
      // selectNeighbor in the same direction.
      if (index == 0) {
        super.selectNeighbor(true);
        return true;
      }
      newItem = this.items.get(index - 1);
      focusItem(newItem);
    } else {
      if (index == this.items.size() - 1) {
        super.selectNeighbor(false);
        return true;
      }
      newItem = this.items.get(index + 1);
      focusItem(newItem);
    }

    return true;
  }
    @Override
  protected final void onSelect(boolean backwardDirection) {
    // Only acts while selected; true focuses the first item and false the last.
    if (this.selected) {
      int index = backwardDirection ? 0 : this.items.size() - 1;
      Component item = this.items.get(index);
      focusItem(item);
    }

  }
      private static void focusItem(Component item) {
    // Focusing a text item clears its text before it is selected.
    if (item instanceof TextField) {
      ((TextField) item).clear();
    }

    item.select();
  }
    @Override
    public void buildView() {
        // Every old child except activeItem is marked removed before children is cleared; activeItem is
        // skipped so it can be reused by the rebuild.
        Iterator iterator = this.children.iterator();

        Widget item;
        while (iterator.hasNext()) {
            item = (Widget) iterator.next();

            if (item != this.activeItem) {
                item.markRemoved();
            }
        }

        this.children.clear();
        // A fresh Border2 layout is set on every rebuild.
        this.setLayout(new Border2(2, 3));
        if (this.selected) {
            // Each widget that is not the kept activeItem is dropped here, so createWidgets builds
            // a new one in its place.
            if (!this.isActive(this.firstButton)) {
                this.firstButton = null;
            }

            if (!this.isActive(this.secondButton)) {
                this.secondButton = null;
            }

            if (!this.isActive(this.textField)) {
                this.textField = null;
            }

            this.createWidgets();
            this.attachWidgets();
            // With no kept widget, focus goes to the first chooser.
            if (this.activeItem == null) {
                this.firstButton.select();
            }
        } else {
            // The summary reads as tag, opCode and valueStr joined by spaces; the button's font
            // size comes from depth and it is disabled while locked.
            String tag = TaggedField.describeTag(this.expression.propName);
            String label = tag + " " + this.expression.opCode + " " + this.expression.valueStr;
            this.add((Button3) (new Button3(label, new ExpressionCommitListener(this))).setFontSize(this.depth).setDisabled(this.locked));
        }

        // Cleared so the reuse applies to this rebuild only.
        this.activeItem = null;
    }
    public final boolean isActive(Component item) {
        // Null never counts as active, so when activeItem and a widget are both null the widget is
        // still rebuilt.
        return item != null && this.activeItem == item;
    }
        /**
         * Makes each widget new unless it is the kept one, fills it, then registers this panel as
         * the listener of all three.
         */
        protected void createWidgets() {
        if (!this.isActive(this.firstButton)) {
            this.firstButton = new AutoCompleteField();
            this.firstButton.setFontSize(this.depth);
            this.firstButton.setPopupHeight(500);
        }

        this.populateFirst();
        if (!this.isActive(this.secondButton)) {
            this.secondButton = new AutoCompleteField();
            this.secondButton.setFontSize(this.depth);
            this.secondButton.setPopupHeight(500);
        }

        this.populateSecond();
        if (!this.isActive(this.textField)) {
            this.textField = new MinWidthLabel();
            this.textField.setFontSize(this.depth);
            this.textField.setMinWidth(50);
            this.textField.setAutoSize(true);
        }

        this.populateTextField();
        if (this.firstButton != null) {
            this.firstButton.setListener((ComponentListener) this);
        }

        if (this.secondButton != null) {
            this.secondButton.setListener((ComponentListener) this);
        }

        if (this.textField != null) {
            this.textField.setListener((ComponentListener) this);
        }

    }
        /**
         * The add order fixes both the display order and the navigation order; items is cleared
         * first so repeated rebuilds don't pile up entries.
         */
        protected void attachWidgets() {
        this.add(this.firstButton);
        this.add(this.secondButton);
        this.add(this.textField);
        this.items.clear();
        this.items.add(this.firstButton);
        this.items.add(this.secondButton);
        this.items.add(this.textField);
    }
      protected void populateFirst() {
        // Only a new chooser gets the three fixed entries with the first one preselected; a kept
        // chooser keeps its choice.
        if (!this.isActive(this.firstButton)) {
            this.firstButton.setItemsFromArray(new Object[]{"One", "Two", "Three"});
            ComboItem item = this.firstButton.getItems().get(0);
            this.firstButton.selectByLabel(item.label);
        }

    }
    protected void populateSecond() {
        if (!this.isActive(this.secondButton)) {
            // The operations come from PropValueExpression.STRING_OPERATIONS, and the first one is
            // preselected.
            this.secondButton.setItemsFromArray(PropValueExpression.STRING_OPERATIONS);
            ComboItem item = this.secondButton.getItems().get(0);
            this.secondButton.selectByLabel(item.label);
        }
    }
    protected void populateTextField() {
        // Unlike the choosers, the label's text is set on every rebuild, kept or new.
        this.textField.setText("test");
    }
}

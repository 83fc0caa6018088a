/*
 * Stacks tabs vertically, since every tab after the first starts a new row. Each label becomes a
 * Button2 wrapped in a TabButton. All four button states share the placeholder art, so the
 * wrapper's own image provides the selected and hover highlight. Clicking a tab goes through
 * TabClickListener to selectTab, which leaves exactly that tab selected. tabSize is this strip's
 * own Size object, shared by its tabs and defaulting to 150 by 28.
 */
package unnamed;

public final class TabStrip extends Container2 {
    private int spacing = 4;
    private GLColor tabStyle = GLColor.DARK_GRAY;
    protected Size tabSize = new Size(150, 28);

    public TabStrip() {
        addImagePair(new Insets2(7, 7, 7, 7), new Insets2(0, 0, 7, 0));
    }

    public TabStrip(Integer width) {
        this();
        // Only the width changes; the height stays 28.
        this.tabSize.width = width.intValue();
    }

    private Widget configureTab(Button2 button) {
        button.setAlignment(0);
        button.setColor(this.tabStyle);
        button.setWidth(20);
        button.setGap2(this.spacing);
        String path = "artwork/ubntnew_transparent_placeholder_9.png";
        button.setNormalImage(path);
        button.setDisabledImage(path);
        button.setHoverImage(path);
        button.setPressedImage(path);
        button.addChangeListener(new TabClickListener(this));
        return new TabButton(this, button);
    }

    public final Button2 addTab(String label, Boolean selected) {
        Button2 button = new Button2(label);
        // The first tab opens the grid, and each later tab is set on a new row beneath it.
        if (getChildren().size() == 0) {
            addWithResult(configureTab(button));
        } else {
            addWithResult(configureTab(button)).newRow = true;
        }
        return button;
    }

    public final void selectTab(Button2 button) {
        for (Object child : getChildren()) {
            if ((child instanceof TabButton)) {
                TabButton tabButton = (TabButton) child;
                // Buttons are matched with equals, and non-tab children are skipped.
                if (tabButton.button.equals(button)) {
                    tabButton.selected = true;
                } else {
                    tabButton.selected = false;
                }
            }
        }
        invalidate();
    }

    @Override
    public final void draw(Canvas canvas) {
        // The whole strip is filled with one fixed color before the tabs are painted over it.
        canvas.setColor(GLColor.fromRgb(14606046));
        canvas.fillRect(this.bounds);
        super.draw(canvas);
    }
}

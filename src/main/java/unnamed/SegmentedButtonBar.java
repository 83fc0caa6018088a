/*
 * Lays buttons out in a row through a RowLayout, with 2 columns by default. A button is added
 * either with a caller's listener, or with a minimum width and a SegmentSelectListener that closes
 * the enclosing Dialog. Both addButton variants return this so calls can be chained. draw fills
 * the row colour, paints the children, and then draws a header-coloured line along the top edge.
 */
package unnamed;

public final class SegmentedButtonBar extends Container2 {
    public SegmentedButtonBar() {
        this(2);
    }

    public SegmentedButtonBar(int columns) {
        RowLayout layout = new RowLayout(columns, 5, 0, false);
        this.setLayout(layout);
    }

    public final Button2 getButton(int index) {
        return (Button2) this.children.get(0);
    }

    public final Button2 getLastButton() {
        // Throws IndexOutOfBoundsException when the bar has no buttons.
        return (Button2) this.children.get(this.children.size() - 1);
    }

    public final SegmentedButtonBar addButton(String label, ActionListener2 listener) {
        Button2 button;
        (button = new Button2(label)).withChangeListener(listener);
        this.add(button);
        return this;
    }

    public final SegmentedButtonBar addButton(String label, int minWidth) {
        Button2 button;
        (button = new Button2(label)).setMinWidth(minWidth);
        button.addChangeListener(new SegmentSelectListener(this));
        this.add(button);
        return this;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.setColor(BaseNodeListPage.rowColor);
        canvas.fillRect(this.bounds);
        // Children are painted after the fill so they sit on top of the background.
        this.paintChildren(canvas);
        canvas.setColor(BaseNodeListPage.headerColor);
        // a line in the header colour along the top edge
        canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.getRight(), this.bounds.top);
        // The colour is left as white after the line is drawn.
        canvas.setColor(GLColor.WHITE);
    }

    @Override
    public final Insets2 getTexture() {
        // A new Insets2 of 10 on each side is built on every call.
        return new Insets2(10, 10, 10, 10);
    }
}

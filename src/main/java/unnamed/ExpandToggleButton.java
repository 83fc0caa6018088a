/*
 * Draws a fixed-size image button whose picture follows the public expanded flag, using the "on"
 * artwork while collapsed and the "off" artwork while expanded. A listener given to the
 * constructor is registered for changes, and a null one is skipped.
 */
package unnamed;

public final class ExpandToggleButton extends Button2 {
    private static Size SIZE = new Size(32, 31);
    private String onImagePath = "artwork/expand-on-normal.png";
    private String offImagePath = "artwork/expand-off-normal.png";
    public boolean expanded = false;

    public ExpandToggleButton() {
    }

    public ExpandToggleButton(ActionListener2 listener) {
        if (listener != null) {
            this.addChangeListener(listener);
        }

    }

    @Override
    public final Size measure(Size available, Canvas canvas) {
        // Whatever space is offered, the same shared 32×31 SIZE instance is returned.
        return SIZE;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!this.isVisible()) {
            return;
        }
        String imagePath;
        if (!this.expanded) {
            imagePath = this.onImagePath;
        } else {
            imagePath = this.offImagePath;
        }
        canvas.setColor(GLColor.WHITE);
        canvas.drawImage(imagePath, this.bounds.left, this.bounds.top, SIZE.width, SIZE.height);
    }
}

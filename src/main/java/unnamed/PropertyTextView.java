/*
 * Draws a device property as text, reading it fresh from the Device through the property
 * expression on every measure and draw. The font size comes from displayMode, which is 2 by
 * default and 3 for section or bold views. Full-text mode draws with the device's tag styles at
 * size 2. A positive width set through setFieldWidth makes both measure and draw wrap the text at
 * spaces. With refresh-on-change set, draw compares the text against the one it drew last and
 * invalidates the root panel when it differs.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.viewitems.SingleDevPropView;

public class PropertyTextView extends Widget {
    protected String propertyExpression;
    Device device;
    protected boolean fullText;
    private int displayMode;
    private String lastText;
    private boolean refreshOnChange;
    private int decimalPlaces;

    public PropertyTextView() {
        displayMode = 2;
        lastText = null;
    }

    public PropertyTextView(String prop, Device dev, boolean fullText) {
        this.displayMode = 2;
        this.lastText = null;
        propertyExpression = prop;
        device = dev;
        this.fullText = fullText;
    }

    public PropertyTextView(String s, Device dev) {
        displayMode = 2;
        lastText = null;
        propertyExpression = s;
        device = dev;
    }

    public PropertyTextView(SingleDevPropView view, Device dev) {
        displayMode = 2;
        lastText = null;
        device = dev;
        propertyExpression = view.propExpression;
        // Section or bold views both get font size 3; everything else keeps 2.
        displayMode = view.isSection() ? 3 : (view.isBold() ? 3 : 2);
        fullText = view.isDefaultProp();
    }

    @Override
    public Size measure(Size size, Canvas canvas) {
        canvas.setFontSize(displayMode);
        // Full-text measurement uses the tag styles but the displayMode font size, while draw uses
        // size 2 for the same case.
        if (fullText)
            return canvas.measureText(device.getPropertyAsText(propertyExpression), device.getTagStyles());

        if (decimalPlaces > 0)
            return canvas.measureText(wrap(device.getPropertyAsText(propertyExpression), decimalPlaces));
        else return canvas.measureText(device.getPropertyAsText(propertyExpression));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setColor(GLColor.BLACK);
        String st = device.getPropertyAsText(propertyExpression);
        if (st == null)
            st = "";
        // lastText starts null, so with refresh on, the first draw always invalidates the root
        // panel.
        if (refreshOnChange && !st.equals(lastText))
            MainController.getInstance().getRootPanel().invalidate();
        if (fullText) {
            canvas.setFontSize(2);
            canvas.drawText(st, bounds.left, bounds.top, device.getTagStyles());
        } else {
            canvas.setFontSize(displayMode);
            if (decimalPlaces > 0)
                canvas.drawText(wrap(st, decimalPlaces), bounds.left, bounds.top);
            else canvas.drawText(st, bounds.left, bounds.top);
        }
        // Remembered after drawing so the next draw can detect a change.
        lastText = st;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public final PropertyTextView setRefreshOnChange(boolean flag) {
        refreshOnChange = true;
        return this;
    }

    // breaks the text at spaces so no line is wider than width pixels
    private static String wrap(String text, int width) {
        // A null text wraps to an empty string.
        if (text == null)
            text = "";
        StringBuilder out = new StringBuilder();
        int lineStart = 0;
        for (String word : text.split(" ")) {
            // A word moves to a new line only when the current line already holds text and adding
            // a space plus the word would exceed width. A single word wider than width therefore
            // still stays alone on its own line.
            if (out.length() > lineStart && Canvas.textWidth(out.substring(lineStart) + " " + word) > width) {
                out.append('\n');
                lineStart = out.length();
            } else if (out.length() > lineStart) {
                out.append(' ');
            }
            out.append(word);
        }
        return out.toString();
    }

    public final void setFieldWidth(int len) {
        // The argument is used as the wrap width; zero or less turns wrapping off.
        decimalPlaces = len;
    }
}

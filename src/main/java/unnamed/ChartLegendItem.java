/*
 * A clickable legend entry for one chart series: a colored box with label text. A press toggles
 * its selected state and the release reports it to change listeners. The widget is attached on the
 * press and detached on the matching release, so a release fires a change only after a press on
 * this item. Sizing and drawing follow debugEnabled, which picks between two artwork sets and a
 * wider or narrower text gap.
 */
package unnamed;

/**
 * User interface widget that displays a series legend.
 */
public final class ChartLegendItem extends Widget {
    
    private String text; 
    private boolean hovered;
    private boolean selected;
    private boolean pressed;
    private GLColor onColor;
    private GLColor textColor;
    private GLColor selectedTextColor;
    private int boxSize;
    private int boxInset;
    private int textOffset;
    private int textGap;
    
    /**
     * Constructor.
     * 
     * @param text label
     * @param color color of a legend square box
     * @param selected if true checkbox is marked
     */
    public ChartLegendItem(String text, GLColor color, boolean selected) {
        this.textColor = GLColor.BLACK;
        this.selectedTextColor = GLColor.GRAY;
        this.boxSize = 6;
        this.boxInset = 3;
        this.textOffset = 12;
        // The gap is 3 pixels, or 6 when debugEnabled is set. It is fixed at construction, so
        // changing the flag later leaves the gap as it was.
        this.textGap = EC_GAP();
        this.text = text;
        this.onColor = color;
        this.selected = selected;
    }

    private static int EC_GAP() {
        return ChartLegendItem.debugEnabled ? 6 : 3;
    }

    @Override
    public final Size measure(Size constraint, Canvas g) {
        g.setFont(0);
        Size result = g.measureText(text);
        // The width is the text width plus the box area (textOffset) and the gap; for example,
        // text 40 px wide with gap 3 gives 55. The height stays the text height.
        result.width += textOffset + textGap;
        return result;
    }

    @Override
    protected final boolean handleEvent(BaseEvent e) {
        switch(e.eventType) {
        // Events are handled by number: 20 sets pressed, 22 ends it, and 27 and 28 set and clear
        // hover. Every event returns true.
        case 20:
            pressed = true;
            // Selection flips on the press so the item redraws at once, but listeners are told
            // only on the release.
            selected = !selected;
            requestRedraw();
            attachWidget();
            break;
        case 22:
            if(pressed) {
                detachWidget();
                pressed = false;
                fireChange(new ActionEvent2(this));
                requestRedraw();
            }
            break;
        case 27:
            hovered = true;
            requestRedraw();
            break;
        case 28:
            hovered = false;
            requestRedraw();
        }

        return true;
    }

    @Override
    public final void draw(Canvas g1) {
        Bounds r1 = bounds;
        String oldBounds;
        if(hovered) {
            g1.setColor(GLColor.WHITE);
            // In debug mode the hover image is 6 px wider than the bounds and as tall as the
            // on-legend image. Otherwise the box image is drawn 3 px outside the bounds on every
            // side.
            if (ChartLegendItem.debugEnabled) {
                Size textXOffset = TextureCache.getSize("artwork/ubntnew_chart_legend2_on.png");
                oldBounds = "artwork/ubntnew_chart_legend_over_9.png";
                g1.drawImage(oldBounds, new Bounds(r1.left, r1.top, r1.width + 6, textXOffset.height));
            } else {
                oldBounds = "artwork/transparent_rounded_box_9.png";
                g1.drawImage(oldBounds, new Bounds(r1.left - 3, r1.top - 3, r1.width + 6, r1.height + 6));
            }
        }

        g1.setFont(0);
        if (debugEnabled) {
            // In debug mode a selected item shows the off image in white, and an unselected item
            // shows the on image with the series color set.
            if (selected) {
                g1.setColor(GLColor.WHITE);
                g1.drawImage("artwork/ubntnew_chart_legend2_off.png", r1.left, r1.top);
            } else {
                g1.setColor(onColor);
                g1.drawImage("artwork/ubntnew_chart_legend2_on.png", r1.left, r1.top);
            }
        } else {
            g1.setColor(GLColor.WHITE);
            g1.drawImage("artwork/legend_box.png", r1.left, r1.top);
            g1.setColor(onColor);
            // Outside debug mode a 6 by 6 square in the series color is filled 3 px inside the
            // legend box image.
            g1.fillRect(r1.left + boxInset, r1.top + boxInset, boxSize, boxSize);
        }
        int textX = r1.left + textOffset + textGap;
        // Selected items draw their text gray; the others draw it black.
        g1.setColor(selected ? selectedTextColor : textColor);
        g1.drawText(text, textX, debugEnabled ? r1.top - 1: r1.top - 2);
        
        // Selected items outside debug mode also get a small cross drawn at boxInset - 2, that is
        // 1 px inside the box corner.
        if (selected && !debugEnabled) {
            g1.setColor(GLColor.WHITE);
            g1.drawImage("artwork/small_x.png", r1.left + boxInset - 2, r1.top + boxInset - 2);
        }
    }
}

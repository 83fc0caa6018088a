/*
 * One axis tick from the axis layout: its label text, the text's pixel width, the text row and the
 * line row.
 */
package unnamed;

final class TickInfo {
    public String label;
    public int textWidth;
    public int textY;
    public int lineY;

    TickInfo() {
    }

    @Override
    public final String toString() {
        return "TickInfo [label=" + label + ", tw=" + textWidth + ", ty=" + textY + ", lineY=" + lineY + "]";
    }

}

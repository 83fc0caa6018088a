/*
 * Holds a tab's content widget together with its label and optional tooltip.
 */
package unnamed;

public final class TabEntry {
    public Widget content;
    public String label;
    public String tooltip;

    protected TabEntry() {
    }
}

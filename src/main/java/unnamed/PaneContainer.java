/*
 * Container holding a caption, left and right text fields, and a text value.
 */
package unnamed;

public final class PaneContainer extends Container2 {
    public TextBlock caption;
    public TextField leftPane;
    public TextField rightPane;
    public String text;
}

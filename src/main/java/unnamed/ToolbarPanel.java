/*
 * Toolbar background panel for settings forms, with fixed insets of 6,4,4,6.
 */
package unnamed;

final class ToolbarPanel extends ColoredPanel {
    ToolbarPanel(SettingsForm form, GLColor color) {
        super(color);
    }

    @Override
    public final Insets2 getTexture() {
        return new Insets2(6, 4, 4, 6);
    }
}

/*
 * Restore Configurations button action that runs the menu's restoreConfig.
 */
package unnamed;

final class TagRestoreListener implements ActionListener2 {
    private TagDetailMenu menu;

    TagRestoreListener(TagDetailMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAction(ActionEvent2 actionEvent) {
        this.menu.restoreConfig();
    }
}

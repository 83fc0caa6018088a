/*
 * Commits a fixed marker value to the parent listener's field, marks the owning editor dirty and
 * rebuilds all of its section rows.
 */
package unnamed;

final class NoAuthListener implements ActionListener2 {
    private AuthKeysEditListener parent;

    NoAuthListener(AuthKeysEditListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAction(ActionEvent2 actionEvent2) {
        this.parent.field.setCommitted("---MAGIC_NO_AUTH---");
        this.parent.owner.dirty = true;
        this.parent.owner.resetHiddenSections();
    }
}

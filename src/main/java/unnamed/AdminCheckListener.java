/*
 * Keeps the super-admin box enabled only while the server-admin box is checked, and unchecks it
 * when the server-admin box is cleared.
 */
package unnamed;

final class AdminCheckListener implements ActionListener2 {
  private RoleEditor editor;

  AdminCheckListener(RoleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void onAction(ActionEvent2 e) {
    if (((CheckBox) e.source).isChecked()) {
      editor.adminCheck.setDisabled(false);
    } else {
      editor.adminCheck.setDisabled(true);
      editor.adminCheck.setChecked(false);
    }
  }
}

/*
 * Field change listener that calls cancelEdit, enabling Apply and relabelling Back as "Cancel".
 */
package unnamed;

final class CancelClickListener implements ActionListener2 {
    private SettingsForm form;

    CancelClickListener(SettingsForm form) {
        this.form = form;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.form.cancelEdit();
    }
}

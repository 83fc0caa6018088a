/*
 * Validates the settings form; if validation passes, it applies the edits and saves the settings
 * node. It then disables Apply, relabels Back as "Close", and calls the onClosed hook.
 */
package unnamed;

final class ApplyClickListener implements ActionListener2 {
    private SettingsForm form;

    ApplyClickListener(SettingsForm form) {
        this.form = form;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        if (this.form.validateAndReport()) {
            this.form.applyChanges();
            MainController.getCurrentClient().saveNode(this.form.settings);
            // With Apply disabled, Back opens ControlPanel directly instead of asking to discard
            // changes.
            this.form.applyButton.setDisabled(true);
            this.form.backButton.setCaption("Close");
            this.form.onClosed();
        }
    }
}

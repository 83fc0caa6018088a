package unnamed;

/**
 * Leaves the page only after confirmation while Apply is available (its selected flag, which draws it
 * disabled, is cleared by the first edit). Otherwise it opens ControlPanel directly.
 */
final class BackClickListener implements ActionListener2 {
    final SettingsForm form;

    BackClickListener(SettingsForm form) {
        this.form = form;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        if (!this.form.applyButton.isDisabled()) {
            Dialog.showConfirmation("Do You Want to Discard Changes?", "Yes", "No", this.form, new DiscardConfirmListener(this));
        } else {
            this.form.panel.openPage(ControlPanel.class, 2, this.form.panel);
        }
    }
}

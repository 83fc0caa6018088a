/*
 * Runs when the discard question is confirmed and opens the ControlPanel page (mode 2) through the
 * form's panel, dropping the unsaved edits.
 */
package unnamed;

final class DiscardConfirmListener implements ActionListener2 {
    private BackClickListener backListener;

    DiscardConfirmListener(BackClickListener listener) {
        this.backListener = listener;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.backListener.form.panel.openPage(ControlPanel.class, 2, this.backListener.form.panel);
    }
}

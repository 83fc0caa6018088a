/*
 * Runnable that repaints the owner's status area: it shows the progress panel, sets the message
 * and the panel paint, rebuilds the panel's children with or without a spinner image, and disables
 * the login fields while the spinner is shown. It ends by invalidating and redrawing the root
 * panel so the rebuilt children are laid out again.
 */
package unnamed;

final class ConnectionStatusTask implements Runnable {

    private boolean useBackgroundColor;
    private String message;
    private boolean showSpinner;
    private MainController2 owner;

    ConnectionStatusTask(MainController2 owner, String message, boolean useBackgroundColor, boolean showSpinner) {
        this.owner = owner;
        this.message = message;
        this.useBackgroundColor = useBackgroundColor;
        this.showSpinner = showSpinner;
    }

    @Override
    public final void run() {
        this.owner.progressPanel.setVisible(true);
        this.owner.statusLabel.setText(this.message);
        // useBackgroundColor selects the background color, otherwise the panel color is used.
        this.owner.progressPanel.setPaint(this.useBackgroundColor ? MainController2.backgroundColor : MainController2.panelColor);
        // Old children are disposed first because the status label is re-added in both branches
        // below; without this each run would add another group.
        this.owner.progressPanel.disposeChildren();
        if (this.showSpinner) {
            this.owner.progressPanel.addWithResult(
                    new ChildGroup(5, new ImageBlock("artwork/spinner_12-18-18_sprite.png"), this.owner.statusLabel)
            );
        } else {
            this.owner.progressPanel.addWithResult(
                    new ChildGroup(0, this.owner.statusLabel)
            );
        }
        // The fields are enabled exactly when no spinner is shown, so showSpinner true locks the
        // login inputs.
        MainController2.applyLoginFieldsEnabled(this.owner, !this.showSpinner);
        this.owner.rootPanel.invalidate();
        this.owner.rootPanel.requestRedraw();
    }
}

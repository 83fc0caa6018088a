/*
 * Returns focus to the template name field when the "enter task template name" error dialog
 * closes.
 */
package unnamed;

final class EmptyTaskNameCallback implements Callback {
    private AbstractTaskPanel panel;

    EmptyTaskNameCallback(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClose() {
        panel.nameField.select();
    }
}

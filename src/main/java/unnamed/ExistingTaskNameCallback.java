/*
 * Returns focus to the template name field when the duplicate-name dialog for an already saved
 * template closes.
 */
package unnamed;

final class ExistingTaskNameCallback implements Callback {
    private AbstractTaskPanel panel;

    ExistingTaskNameCallback(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClose() {
        panel.nameField.select();
    }
}

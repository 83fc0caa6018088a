/*
 * Returns focus to the template name field when the duplicate-name dialog for a new template (id
 * 0) closes.
 */
package unnamed;

final class NewTaskNameCallback implements Callback {
    private AbstractTaskPanel panel;

    NewTaskNameCallback(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClose() {
        panel.nameField.select();
    }
}

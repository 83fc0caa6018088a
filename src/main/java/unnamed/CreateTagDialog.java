/*
 * Form dialog for a tag name that will not accept OK until the entered name is non-empty and not
 * already held by a tag the client knows. Errors appear in a message box parented to this dialog.
 */
package unnamed;

final class CreateTagDialog extends FormDialog {

    private MainController controller;

    CreateTagDialog(MainController controller, String title, String message, String initialText, String okButtonCaption, ActionListener2 onOkListener) {
        super(title, message, initialText, okButtonCaption, onOkListener);
        this.controller = controller;
    }

    @Override
    public final boolean isValid() {
        String text = getText();
        // An empty field fails first, so the name lookup below is never run for empty input.
        if(textField.isEmpty()) {
            Dialog.showMessageWithCallback("Please enter tag name", "Error", this, null);
            return false;
        }
        // A non-null lookup result means the name is taken, and the message repeats the rejected
        // name.
        if(controller.client.findTagByName(text) != null) {
            Dialog.showMessageWithCallback((new StringBuilder()).append("Tag ").append(text).append(" already exists, please enter unique tag name").toString(), "Error", this, null);
            return false;
        } else {
            return true;
        }
    }
}

package unnamed;

import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.User;

import java.util.List;

final class CreateTagAction implements ActionListener2 {

    private List devices;
    private MainController controller;

    CreateTagAction(MainController controller, List devices) {
        this.controller = controller;
        this.devices = devices;
    }

    /**
     * The event source must be the FormDialog. The new tag is owned by the current user and
     * holds the stored devices.
     */
    @Override
    public final void onAction(ActionEvent2 event) {
        FormDialog dialog = (FormDialog) event.source;
        String tagName = dialog.getText();
        User user = controller.client.getCurrentUser();
        Tag tag = new Tag(tagName, user.name, devices, controller.client);
        int tagId = controller.client.saveTag(tag);
        MainController.logDebug("created tag id=" + tagId);
    }
}

/*
 * Background thread that uploads a batch of firmware files one at a time and reports each file's
 * result on its row of the progress dialog. For each file it checks cancellation and size, reads
 * and parses the image, attaches it under the given node, saves the file's folder in the user's UI
 * properties, skips versions the controller already has, and then uploads through the client. A
 * failure at any step gives that row status 3 and moves on to the next file. Once all files are
 * handled, the dialog's button is re-enabled as Close.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.lib.tree.Node;

import java.io.File;

final class FirmwareUploadThread extends Thread {

    private MainController controller;
    private File files[];
    private FileUploadProgressDialog dialog;
    private FileUploadProgressDialog.UploadItem items[];
    private Node node;

    FirmwareUploadThread(MainController controller, File files[], FileUploadProgressDialog dialog, FileUploadProgressDialog.UploadItem items[], Node node) {
        super();
        this.controller = controller;
        this.files = files;
        this.dialog = dialog;
        this.items = items;
        this.node = node;
    }

    @Override
    public final void run() {
        // Files and items are paired by index, so items must have at least as many entries as
        // files.
        for(int i = 0; i < files.length; i++) {
            // Cancellation is checked for each file. Once it is set, every remaining file is
            // marked canceled instead of the loop stopping, so each row still gets a final status.
            if(dialog.canceled) {
                dialog.setItemStatus(items[i], 3, "Upload canceled");
                continue;
            }
            File file = files[i];
            // 0x3200000 is 52,428,800 bytes (50 MiB), and larger files are rejected before they
            // are read into memory.
            if(file.length() > 0x3200000L) {
                dialog.setItemStatus(items[i], 3, "Firmware image file too large!");
                continue;
            }
            // Status 1 marks the row as in progress, and status 2 below marks success.
            dialog.setItemStatus(items[i], 1, "Upload in progress");
            byte data[];
            Firmware firmware;
            // Reading and parsing share one handler, so an unreadable file and an unparsable image
            // both produce Error loading file.
            try {
                data = SharedUtils.readFile(file);
                firmware = Utils.parseFirmware(data);
            }
            catch(Throwable ex) {
                dialog.setItemStatus(items[i], 3, "Error loading file");
                continue;
            }
            firmware.setFileName(file.getName());
            firmware.setParent(node);
            // The folder is saved even when the firmware then turns out to be a duplicate or its
            // upload fails.
            controller.client.getCurrentUser().setUiProperty("fwDialogLastUsedDirectoryPath", file.getParentFile().getAbsolutePath());
            // Duplicates are found by the parsed version string, not by the file name.
            if(controller.findFirmwareByName(firmware.getVersionString()) != null) {
                dialog.setItemStatus(items[i], 3, "Firmware has already been added!");
                continue;
            }
            try {
                controller.client.uploadFirmware(firmware, data);
            }
            catch(Exception ex) {
                dialog.setItemStatus(items[i], 3, "Firmware upload timed out!");
                continue;
            }
            dialog.setItemStatus(items[i], 2, "Upload complete");
        }

        // The button is renamed and re-enabled only after every file has a final status.
        dialog.actionButton.setCaption("Close");
        dialog.actionButton.setDisabled(false);
    }
}

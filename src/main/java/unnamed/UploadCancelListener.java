/*
 * Marks the upload dialog as canceled. While an upload is running, it only relabels the pressed
 * button 'Canceling...' and disables it, leaving the dialog open; otherwise it closes the dialog
 * at once. The event source must be a Button2.
 */
package unnamed;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;

/**
 * Listener for cancel button press event
 */
public final class UploadCancelListener implements ActionListener2 {
    private FileUploadProgressDialog dialog;

    public UploadCancelListener(FileUploadProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.dialog.canceled = true;
        if (this.dialog.isUploading()) {
            Button2 cb = (Button2) event.source;
            cb.setCaption("Canceling...");
            cb.setDisabled(true);
        } else {
            this.dialog.close();
        }
    }
}

/*
 * Export action: asks for a file with a save dialog, then starts a background thread that writes
 * device coordinates to it as KML under a progress dialog. The exporter's loaded flag stays true
 * while the dialog is open, so a second trigger in that time does nothing.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

final class ExportKmlAction implements ActionListener2 {
   private LiveView view;

   ExportKmlAction(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      DeviceKmlExporter updater;
      if (!(updater = this.view.sceneUpdater).loaded) {
         updater.loaded = true;
         JFileChooser fileChooser;
         (fileChooser = new JFileChooser()).setFileSelectionMode(0);
         if (fileChooser.showDialog(null, "Save KML File") == 0) {
            fileChooser.cancelSelection();
            File chosen = fileChooser.getSelectedFile();
            String selectedFile = chosen.getAbsolutePath();
            // only the file name decides whether an extension is present
            if (chosen.getName().lastIndexOf('.') == -1) {
               // For example "devices" becomes "devices.kml", while "devices.txt" is kept as it
               // is.
               selectedFile += ".kml";
            }

            Thread thread = new Thread(new LocationExportTask(updater, new ProgressDialog("Export Device Coordinates"), new File(selectedFile)));
            thread.start();
         }

         // Cleared once the dialog has closed and any thread has been started, not when the export
         // ends.
         updater.loaded = false;
      }
   }
}

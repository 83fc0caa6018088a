/*
 * Import action: with the exporter's loaded flag held true so a repeated trigger does nothing,
 * opens a file chooser and, on approval, starts a background thread that reads device coordinates
 * from the chosen KML file under a progress dialog; the flag is cleared again once the dialog
 * closes.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

final class ImportKmlAction implements ActionListener2 {
   private LiveView view;

   ImportKmlAction(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      DeviceKmlExporter updater;
      if (!(updater = this.view.sceneUpdater).loaded) {
         updater.loaded = true;
         JFileChooser fileChooser;
         (fileChooser = new JFileChooser()).setFileSelectionMode(0);
         if (fileChooser.showDialog(null, "Select KML File") == 0) {
            File selectedFile = fileChooser.getSelectedFile();
            fileChooser.cancelSelection();
            Thread thread = new Thread(new LocationImportTask(updater, new ProgressDialog("Import Device Coordinates"), selectedFile));
            thread.start();
         }

         updater.loaded = false;
      }
   }
}

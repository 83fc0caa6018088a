/*
 * Model listener for a ConfigPreviewPanel that posts a BackupDeliveryTask when a configuration
 * backup arrives for the index the panel is waiting on.
 */
package unnamed;

final class BackupListener extends ModelListenerAdapter {
    final ConfigPreviewPanel owner;
    
    BackupListener(ConfigPreviewPanel panel) {
        owner = panel;
    }
    
    @Override
    public final void onConfigurationBackupReceived(
            int id, int index, final byte[] backup, byte[] diff, RegDomainStore cache) {
        // only the backup the panel is waiting for is shown
        if (index != owner.configIndex) {
            return;
        }
        // Clearing the pending index first makes a repeated delivery of the same backup get
        // ignored.
        owner.configIndex = 0;
        owner.postRunnable(new BackupDeliveryTask(this, backup, index));
    }
}

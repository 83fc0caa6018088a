/*
 * Runnable posted by BackupListener; running it loads the panel's preview for the stored backup
 * index, then asks for a redraw.
 */
package unnamed;

final class BackupDeliveryTask implements Runnable {
    private byte[] backup;
    private int deviceIndex;
    private BackupListener listener;
    
    BackupDeliveryTask(BackupListener backupListener, byte[] config, int id) {
        listener = backupListener;
        backup = config;
        deviceIndex = id;
    }
    
    @Override
    public final void run() {
        listener.owner.loadPreview(deviceIndex);
        listener.owner.requestRedraw();
    }
}

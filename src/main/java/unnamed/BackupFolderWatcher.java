/*
 * Runs on its own thread and turns file-system events in the backup folder into changes to the
 * owner's backups map and calls to its listeners. watchService must already be registered on
 * folder before run starts. Each loop blocks on take, groups the key's events per path, then
 * handles deletes and modifies for names ending in .pgdmp. A modify for a name not yet in the map
 * counts as an addition, since only delete and modify events are registered. After each batch the
 * key is reset and the thread sleeps one second; it ends when the key becomes invalid or when any
 * exception, interruption included, is logged.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackupFolderWatcher implements Runnable {

    Path folder;
    final BackupManager owner;
    WatchService watchService;

    BackupFolderWatcher(BackupManager owner, Path folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public final void run() {
        try {
            Map<Path, List<WatchEvent>> events = new LinkedHashMap();

            while (true) {
                WatchKey key;
                do {
                    key = this.watchService.take();
                } while (key == null);

                // The map is reused across batches, so it is cleared before each key's events are
                // collected.
                events.clear();
                collectEvents(events, key);

                for (List<WatchEvent> pathEvents : events.values()) {
                    Iterator<WatchEvent> pathEventIterator = pathEvents.iterator();

                    while (pathEventIterator.hasNext()) {
                        WatchEvent pathEvent = pathEventIterator.next();
                        WatchEvent.Kind eventType = pathEvent.kind();
                        if (StandardWatchEventKinds.ENTRY_DELETE == eventType) {
                            handleDeleted(pathEvent);

                        } else if (StandardWatchEventKinds.ENTRY_MODIFY == eventType) {
                            Path entry = (Path) pathEvent.context();
                            String itemName = entry.getFileName().toString();
                            StoredItem item;
                            if ((item = this.owner.backups.get(itemName)) == null) {
                                handleAdded(itemName, entry);
                            } else {
                                handleModified(item, itemName, entry);
                            }
                        }
                    }
                }
                // A key gets no further events until it is reset; reset returns false once the
                // watch on the folder is no longer valid, which ends the thread.
                boolean valid = key.reset();
                if (valid) {
                    Thread.sleep(1000L);
                } else {
                    return;
                }
            }
        }
        catch (Exception e) {
            this.owner.context.logError("Exiting backup watcher", e);
        }

    }

    // Groups the polled events by path, keeping an event only when its kind differs from the previous one.
    private static void collectEvents(Map<Path, List<WatchEvent>> events, WatchKey key) {
        for (WatchEvent event : key.pollEvents()) {
            Path path = (Path) event.context();
            List<WatchEvent> pathEvents;
            if ((pathEvents = events.get(path)) == null) {
                List<WatchEvent> newList = new ArrayList();
                events.put(path, newList);
                newList.add(event);
            } else {
                List<WatchEvent> eventList = pathEvents;
                // Only the last kept event is compared, so repeats in a row collapse: MODIFY,
                // MODIFY, DELETE, MODIFY for one path keeps MODIFY, DELETE, MODIFY, each then
                // handled in that order.
                WatchEvent prevEvent = eventList.get(eventList.size() - 1);
                if (prevEvent.kind() != event.kind()) {
                    eventList.add(event);
                }
            }
        }
    }

    private void handleDeleted(WatchEvent event) {
        String itemName;
        // Deletions of files that were never tracked are ignored, so listeners hear only of items
        // that were in the map.
        if ((itemName = ((Path) event.context()).getFileName().toString()).endsWith(".pgdmp")
                && this.owner.backups.containsKey(itemName)) {
            this.owner.context.logInfo("Removing backup info " + itemName);
            StoredItem item = this.owner.backups.remove(itemName);
            for (BoardListener listener : this.owner.listeners) {
                listener.onRemoved(item);
            }
        }
    }

    private void handleAdded(String itemName, Path entry) {

        if (itemName.endsWith(".pgdmp")) {
            this.owner.context.logInfo("Adding backup info " + itemName);
            try {
                // The event context is relative to the watched folder, so it is resolved against
                // folder before attributes are read.
                Path file = this.folder.resolve(entry);
                BasicFileAttributes attrs = Files.readAttributes(file, BasicFileAttributes.class);
                StoredItem item = BackupManager.createBackupInfo(file, attrs);
                this.owner.backups.put(itemName, item);
                for (BoardListener listener : this.owner.listeners) {
                    listener.onAdded(item);
                }
            } catch (IOException e) {
                this.owner.context.logError("Backup add notification failed", e);
            }
        }
    }

    private void handleModified(StoredItem item, String itemName, Path entry) {

        if (itemName.endsWith(".pgdmp")) {
            this.owner.context.logInfo("Updating backup info " + itemName);
            try {
                Path file = this.folder.resolve(entry);
                BasicFileAttributes attrs = Files.readAttributes(file, BasicFileAttributes.class);
                StoredItem info = BackupManager.createBackupInfo(file, attrs);
                // Only timestamp is copied onto the existing item, and createBackupInfo fills it
                // with the file size; version keeps its old value and listeners receive the same
                // object.
                item.timestamp = info.timestamp;
                for (BoardListener listener : this.owner.listeners) {
                    listener.onUpdated(item);
                }
            } catch (IOException e) {
                this.owner.context.logError("Backup update notification failed", e);
            }
        }
    }
}

/*
 * Describes one stored backup file as a removable leaf node: its path, file name, creation time
 * and byte size. The tree reads it through string property keys. getPropertyAsText turns the time
 * and size into display text, createComparator supplies sorters, and keys it does not handle fall
 * back to the base Node. Binary saving writes tags 10 to 13 after the base node's data, and the
 * static getters return single fields.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import java.util.Comparator;

import unnamed.BackupCountComparator;
import unnamed.BackupCountDescComparator;
import unnamed.BackupNameComparator;
import unnamed.BackupNameComparator2;
import unnamed.BackupTimeComparator;
import unnamed.BinarySerializer;
import unnamed.Clock;
import unnamed.NodeTree;
import unnamed.NodeVisitor;

public class Backup
extends Node {
    public String filePath;
    public String fileName;
    public int createdOn;
    public long size;

    @Override
    public Object getProperty(String propertyName) {
        switch (propertyName) {
            case "name": {
                return this.getNodeName();
            }
            case "fileName": {
                return this.fileName;
            }
            case "createdOn": {
                return this.createdOn;
            }
            case "size": {
                return this.size;
            }
        }
        // Keys other than the four above are handled by Node.
        return super.getProperty(propertyName);
    }

    @Override
    public String getPropertyAsText(String propertyName) {
        switch (propertyName) {
            case "createdOn": {
                return Clock.format(this.createdOn, Clock.DATE_FORMAT);
            }
            case "size": {
                // Integer division truncates: 1536 bytes shows as "1 KB", and anything under 1024
                // bytes shows as "0 KB".
                return this.size / 1024 + " KB";
            }
        }
        return super.getPropertyAsText(propertyName);
    }

    @Override
    public Comparator createComparator(String propertyName) {
        // "name" and "nodeName" share one comparator; any key not listed returns null rather than
        // a base-class comparator.
        switch (propertyName) {
            case "name":
            case "nodeName": {
                return new BackupNameComparator(this);
            }
            case "fileName": {
                return new BackupNameComparator2(this);
            }
            case "size": {
                return new BackupTimeComparator(this);
            }
            case "createdOn": {
                return new BackupCountComparator(this);
            }
        }
        return null;
    }

    @Override
    public String getNodeName() {
        int periodIndex;
        if (this.fileName != null) {
            // 46 is the character code of '.', so the text after the last period is cut off, and
            // "config.tar.gz" becomes "config.tar". A period at index 0, as in ".cfg", does not
            // count as an extension, so the whole name is kept.
            periodIndex = this.fileName.lastIndexOf(46);
            if (periodIndex > 0) {
                return this.fileName.substring(0, periodIndex);
            }
            return this.fileName;
        }
        // Without a file name, the base node's name is used.
        return super.getNodeName();
    }

    @Override
    public boolean canBeRemoved(NodeTree tree) {
        return true;
    }

    @Override
    public boolean canAddChild(Node node) {
        // Backups are leaves; no child of any type is accepted.
        return false;
    }

    @Override
    public void saveAsBinary(BinarySerializer s) {
        // Base data first, then tags 10 to 13; loadFromBinary reads in the same order.
        super.saveAsBinary(s);
        s.writeString(this.filePath, 10);
        s.writeString(this.fileName, 11);
        s.writeInt(this.createdOn, 12);
        s.writeLong(this.size, 13);
    }

    @Override
    public void loadFromBinary(BinarySerializer s) {
        super.loadFromBinary(s);
        this.filePath = s.readString(10);
        this.fileName = s.readString(11);
        this.createdOn = s.readInt(12);
        this.size = s.readLong(13);
    }

    @Override
    public String getGenericNodeName() {
        return "Backup";
    }

    @Override
    public String toString() {
        return "Backup [name=" + this.getNodeName() + ", filePath=" + this.filePath + ", startedOn=" + Clock.format(this.createdOn) + ", size=" + this.size + "]";
    }

    /**
     * Returns a new comparator instance on each call.
     */
    public static Comparator<Backup> defaultComparator() {
        return new BackupCountDescComparator();
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    public static String getFileName(Backup backup) {
        return backup.fileName;
    }

    public static long getSize(Backup backup) {
        return backup.size;
    }

    public static int getCreatedOn(Backup snapshot) {
        return snapshot.createdOn;
    }
}

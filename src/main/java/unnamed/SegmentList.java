/*
 * Keeps one scale's segments in ascending x order and finds or creates the segment for a time.
 * Each list may point to a coarser list; creating a segment here first finds or creates the
 * matching segment there and links the two, so one call can ripple up the chain. Segment objects,
 * loading and saving come from the owning SegmentStore.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SegmentList {
    public ScaleInfo scale;
    public List<TreeItem> segments = new ArrayList();
    public SegmentList coarser;
    public SegmentStore store;

    public SegmentList(ScaleInfo scale) {
        this.scale = scale;
    }

    /**
     * Linear search for a segment whose x equals x exactly; returns null when none does.
     */
    public final TreeItem findSegment(int x) {
        Iterator iter = this.segments.iterator();

        TreeItem item;
        do {
            if (!iter.hasNext()) {
                return null;
            }
        } while ((item = (TreeItem) iter.next()).x != x);

        return item;
    }

    /**
     * Returns the index of the first segment whose overlaps check accepts x and y, or -1.
     */
    public final int indexOfSegment(int x, int y) {
        for (int i = 0; i != this.segments.size(); i++) {
            TreeItem seg = this.segments.get(i);
            if (seg.overlaps(x, y)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the segment that contains x. An earlier time is inserted in order and loaded from
     * the store. A later time saves the current last segment, adds a new one, and links it to the
     * matching coarser segment as its parent.
     */
    public final TreeItem getOrCreateSegment(int x) {
        int pos = this.scale.align(x);
        SegmentList list = this;
        TreeItem newSegm = null;
        newSegm = this.lastSegment();

        // When the last segment already starts at the aligned time it is returned unchanged.
        if (newSegm == null || newSegm.x != pos) {
            if (newSegm != null) {
                if (pos < newSegm.x) {

                    for (int i = 0; i != list.segments.size(); i++) {
                        TreeItem segment = list.segments.get(i);
                        if (pos < segment.x) {
                            TreeItem nse = list.store.createSegment();
                            nse.layout(pos, list.scale);
                            list.store.readSegment(nse);
                            list.segments.add(i, nse);
                            return nse;
                        }

                        if (pos == segment.x) {
                            return segment;
                        }
                    }

                    return null;
                }

                // Moving past the last segment: it is saved with preserve false, and while the
                // store is compacting it is also dropped from the list.
                newSegm.clearContent();
                this.store.saveSegment(newSegm, false, -1L);
                if (this.store.compacting) {
                    this.segments.remove(this.segments.size() - 1);
                }
            }

            newSegm = this.store.createSegment();
            newSegm.layout(this.scale.align(pos), this.scale);
            this.store.fillSegment(newSegm);
            this.segments.add(newSegm);
            // Example: fine length 3600 and coarser length 86400; time 90000 opens fine segment
            // 90000, and the coarser list aligns the same time to 86400. The recursion ends at the
            // list whose coarser is null.
            if (this.coarser != null) {
                TreeItem coarserSegment = this.coarser.getOrCreateSegment(pos);
                newSegm.linkToCoarser(coarserSegment);
            }
        }

        return newSegm;
    }

    public final int alignTime(int ts) {
        return this.scale.align(ts);
    }

    public final TreeItem lastSegment() {
        int num = this.segments.size();
        return num == 0 ? null : this.segments.get(num - 1);
    }

    /**
     * Keeps x order; a segment whose x is already present is logged and not added.
     */
    public final void addSegment(TreeItem segment) {
        segment.scaleId = this.scale.scaleId;

        for (int i = 0; i != this.segments.size(); i++) {
            TreeItem prev = this.segments.get(i);
            if (segment.x < prev.x) {
                this.segments.add(i, segment);
                return;
            }

            if (segment.x == prev.x) {
                int bestD = this.alignTime(Clock.now());
                String description = "an attempt to add DUPLICATE segment for time " + segment.x + " (most current segment: " + bestD + ") scaleId " + this.scale.scaleId;
                Loggers2.statsTrackerLog.debug(description);
                return;
            }
        }

        this.segments.add(segment);
    }
}

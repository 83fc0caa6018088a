/*
 * Steps through view points as a Runnable. Each pass takes the next ViewPoint child of the current
 * playlist, and when that playlist is used up it moves on to later playlists that contain view
 * points. It then posts a task that shows the view point on the live view and sleeps for the
 * transition and display times. The posted tasks read currentViewPoint and currentPlaylist from
 * this runner when they run. When no view point remains, the loop clears running and posts
 * PlaylistFinishedTask.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Playlist;
import com.alvavia.ac.model.nodes.ViewPoint;
import com.alvavia.lib.tree.Node;

import java.util.List;

public final class PlaylistRunner implements Runnable {
    /**
     * Read by the posted show tasks and by PlaylistFinishedTask.
     */
    LiveView presenter;
    /**
     * Together with currentPlaylist, this holds the step being shown; the show tasks read both
     * when they run.
     */
    ViewPoint currentViewPoint;
    Playlist currentPlaylist;
    private volatile boolean stopRequested;
    private volatile boolean running;

    public PlaylistRunner(final LiveView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.currentPlaylist = (Playlist) ((List) null).get(0);
        while (true) {
            boolean stop = this.stopRequested;
            if (this.currentViewPoint != null) {
                // advance to the next view point after the current one
                final List<?> children = this.currentPlaylist.getChildren();
                // If the view point is no longer among the children, indexOf gives -1 and the
                // search restarts at index 0.
                int n = children.indexOf(this.currentViewPoint) + 1;
                ViewPoint currentViewPoint;
                while (true) {
                    // Children that are not ViewPoints are skipped; running past the end means
                    // this playlist is used up.
                    if (n >= children.size()) {
                        currentViewPoint = null;
                        break;
                    }
                    if (children.get(n) instanceof ViewPoint) {
                        currentViewPoint = (ViewPoint) children.get(n);
                        break;
                    }
                    ++n;
                }
                this.currentViewPoint = currentViewPoint;
                if (this.currentViewPoint == null) {
                    this.currentPlaylist = this.nextPlaylist(this.currentPlaylist);
                    // Playlists with zero view points are skipped until one with a view point is
                    // found or none are left.
                    while (this.currentPlaylist != null && this.currentPlaylist.countViewPoints() == 0) {
                        this.currentPlaylist = this.nextPlaylist(this.currentPlaylist);
                    }
                    if (this.currentPlaylist != null) {
                        this.currentViewPoint = findFirstViewPoint(this.currentPlaylist);
                    }
                }
            }
            else {
                // No view point yet: the current playlist is kept if it has any view point,
                // otherwise later playlists are tried.
                while (this.currentPlaylist != null && this.currentPlaylist.countViewPoints() == 0) {
                    this.currentPlaylist = this.nextPlaylist(this.currentPlaylist);
                }
                if (this.currentPlaylist != null && this.currentPlaylist.countViewPoints() != 0) {
                    this.currentViewPoint = findFirstViewPoint(this.currentPlaylist);
                }
            }
            if (this.currentViewPoint == null) {
                break;
            }
            // transType 1 posts ShowViewPointTask; any other value posts
            // ShowViewPointWithTransitionTask and first sleeps for transTime.
            if (this.currentPlaylist.transType == 1) {
                this.presenter.postRunnable(new ShowViewPointTask(this));
            }
            else {
                this.presenter.postRunnable(new ShowViewPointWithTransitionTask(this));
                try {
                    Thread.sleep(this.currentPlaylist.transTime);
                }
                catch (InterruptedException ex) {
                    Thread.interrupted();
                    // An interrupt during the transition skips the display wait and goes straight
                    // on to the next view point.
                    continue;
                }
            }
            try {
                Thread.sleep(this.currentPlaylist.displayTime);
            }
            catch (InterruptedException ex2) {
                // An interrupt here only cuts the display time short; the loop still advances.
                Thread.interrupted();
            }
        }
        // Reached only when no view point is left.
        this.running = false;
        boolean stop = this.stopRequested;
        this.presenter.postRunnable(new PlaylistFinishedTask(this));
    }

    /**
     * Returns the first ViewPoint child, or null when the playlist has none.
     */
    private static ViewPoint findFirstViewPoint(final Playlist playlist) {
        for (final Node node : playlist.getChildren()) {
            if (node instanceof ViewPoint) {
                return (ViewPoint)node;
            }
        }
        return null;
    }

    /**
     * Returns null when the given playlist is the last one, otherwise the playlist after it.
     */
    private Playlist nextPlaylist(final Playlist playlist) {
        final int index;
        if ((index = ((List) null).indexOf(playlist)) == ((List) null).size() - 1) {
            return null;
        }
        return (Playlist) ((List) null).get(index + 1);
    }
}

/*
 * Posted by PlaylistRunner for playlists whose transType is not 1; it shows the current view point
 * and passes the playlist's transTime, which the runner also sleeps for.
 */
package unnamed;

final class ShowViewPointWithTransitionTask implements Runnable {
    private PlaylistRunner runner;

    ShowViewPointWithTransitionTask(final PlaylistRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        this.runner.presenter.showViewpoint(this.runner.currentViewPoint, this.runner.currentPlaylist.transTime, null);
    }
}

/*
 * Posted by PlaylistRunner for transType 1 playlists; shows the runner's current view point,
 * passing 100 where the transition variant passes transTime.
 */
package unnamed;

final class ShowViewPointTask implements Runnable {
    private PlaylistRunner runner;

    ShowViewPointTask(final PlaylistRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        this.runner.presenter.showViewpoint(this.runner.currentViewPoint, 100, null);
    }
}

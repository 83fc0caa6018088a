/*
 * PlaylistRunner posts this through postRunnable once its loop ends; it rebuilds the live view's
 * toolbar.
 */
package unnamed;

final class PlaylistFinishedTask implements Runnable {
    private PlaylistRunner runner;

    PlaylistFinishedTask(final PlaylistRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        this.runner.presenter.buildToolbar();
    }
}

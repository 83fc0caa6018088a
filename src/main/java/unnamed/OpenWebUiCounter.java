/*
 * Mutable failure tally shared by OpenWebUiTask and OpenWebUiDoneTask.
 */
package unnamed;

final class OpenWebUiCounter {

    public int count;

    OpenWebUiCounter(OpenWebUiTask task) {
    }
}

/*
 * Runnable for the step after login: it clears the owner's stepper when present, invalidates the
 * root panel, then builds the discovery panel if the server settings lack the
 * initial-wizard-completed flag, or otherwise calls closeSession(false).
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;

final class PostLoginTask implements Runnable {

    private MainController2 owner;

    PostLoginTask(MainController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.stepper != null) {
            this.owner.stepper.disposeChildren();
        }
        this.owner.rootPanel.invalidate();

        ServerSettings serverSettings = this.owner.server.getServerSettings();
        // The flag is tested by bitmask, so other bits in flags do not affect the choice.
        if ((serverSettings.flags & ServerSettings.FLAG_INITIAL_WIZARD_COMPLETED) == 0) {
            this.owner.buildDiscoveryPanel();
            return;
        }
        this.owner.closeSession(false);
    }
}

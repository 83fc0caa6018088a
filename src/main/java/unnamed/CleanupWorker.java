package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Runs the cleanup on a SwingWorker background thread; failures are caught and shown to the user
 * instead of being propagated.
 */
final class CleanupWorker extends SwingWorker<Object, Object> {
    private CleanupWindow window;

    private DbCleaner callback;

    CleanupWorker( final CleanupWindow window, final DbCleaner cleaner ) {
        super();
        this.window = window;
        this.callback = cleaner;
    }

    private String runCleanup() {
        try {
            final DbCleaner cleaner = this.callback;
            final CleanupWindow window = this.window;

            // One panel variable is reused for each option group.
            DeleteOptionPanel panel = window.optionsPanel.statsPanel;
            final CleanupParams params = new CleanupParams();
            params.clearStatistics = panel.checkbox.isSelected();
            params.statisticsOlderThan = panel.getDays();

            panel = window.optionsPanel.eventsPanel;
            params.clearEvents = panel.checkbox.isSelected();
            params.eventsOlderThan = panel.getDays();

            panel = window.optionsPanel.tasksPanel;
            params.clearTasks = panel.checkbox.isSelected();
            params.tasksOlderThan = panel.getDays();

            // The alerts panel gives only its checkbox; no age in days is read for alerts.
            panel = window.optionsPanel.alertsPanel;
            params.clearAlerts = panel.checkbox.isSelected();
            params.compactDb = window.optionsPanel.compactDbCheckBox.isSelected();
            CleanDbLogger.debug( "Clean up parameters " + params.toString() );

            cleaner.cleanUp( params );
            // The progress dialog is hidden before the result box appears, so the modal dialog
            // does not hide it.
            this.window.hide();
            final CleanupStats stats = this.callback.cleanupStats;

            final String message = DbCleanerMessages.getMessage( "cleanup_success" ) +
                                   '\n' +
                                   DbCleanerMessages.getMessage( "cleanup_stats_message_gui",
                                                                 new Object[] { stats.statistics + stats.events + stats.alerts +
                                                                                stats.tasks } );
            // Called from the background thread, not the event dispatch thread.
            JOptionPane.showMessageDialog( this.window.frame, message, DbCleanerMessages.getMessage( "success" ),
                                           JOptionPane.INFORMATION_MESSAGE );
        } catch ( final Exception ex ) {
            this.window.hide();
            JOptionPane.showMessageDialog( this.window.frame, ex.toString(), DbCleanerMessages.getMessage( "error" ),
                                           JOptionPane.ERROR_MESSAGE );
            CleanDbLogger.debugWithError( "Clean up failed.", ex );
        }

        return null;
    }

    @Override
    protected final Object doInBackground() {
        return this.runCleanup();
    }
}

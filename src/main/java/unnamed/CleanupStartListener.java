package unnamed;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * Clean button handler: builds a modal, undecorated progress dialog and starts the cleanup worker.
 */
final class CleanupStartListener implements ActionListener {
    private CleanupWindow window;

    private DbCleaner callback;

    CleanupStartListener( final CleanupWindow window, final DbCleaner cleaner ) {
        this.window = window;
        this.callback = cleaner;
    }

    @Override
    public final void actionPerformed( final ActionEvent event ) {
        final JFrame parent = this.window.frame;
        // Modal, so setVisible at the end blocks this handler until hide() is called.
        this.window.progressDialog = new JDialog( parent, "", true );

        final Border etchedBorder = BorderFactory.createEtchedBorder();
        final Border emptyBorder = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
        this.window.progressDialog.getRootPane().setBorder( BorderFactory.createCompoundBorder( etchedBorder, emptyBorder ) );

        final JProgressBar progressBar = new JProgressBar( 0, 100 );
        progressBar.setIndeterminate( true );
        // The dialog has no title bar and ignores close requests, so only the worker can dismiss
        // it.
        this.window.progressDialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        this.window.progressDialog.setUndecorated( true );
        this.window.progressDialog.add( BorderLayout.SOUTH, progressBar );
        this.window.messageLabel = new JLabel( DbCleanerMessages.getMessage( "starting_message" ) );
        this.window.progressDialog.add( BorderLayout.NORTH, this.window.messageLabel );
        this.window.progressDialog.setLocationRelativeTo( parent );

        // Packed before centring, because centring needs the final size.
        this.window.progressDialog.pack();
        final Rectangle rect = CleanupWindow.centerRect( parent.getBounds(), this.window.progressDialog.getSize() );
        this.window.progressDialog.setBounds( rect );

        // Must start before setVisible, since a modal dialog blocks here and the worker would
        // never run.
        final CleanupWorker cleaner = new CleanupWorker( this.window, this.callback );
        cleaner.execute();
        this.window.progressDialog.setVisible( true );
    }
}

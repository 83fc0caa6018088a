package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * One-shot setup properties read from the working directory.
 */
public final class ServerSetupFile {
    Properties settings = new Properties();

    private String fileName;

    final void load() {
        // The file is wiped and deleted after it is read, even when loading fails, so its settings
        // are read only once.
        final String fileName = this.fileName = "server_setup.properties";
        final File setupFile = new File( fileName );
        if ( setupFile.exists() ) {
            this.settings = new Properties();
            try {
                final FileInputStream fin = new FileInputStream( setupFile );
                this.settings.load( fin );
                fin.close();
            } catch ( final Throwable t ) {
                Loggers2.serverLog.error( "got ex", t );
            }
            this.wipeFile();
        }
    }

    /** Overwrites the setup file with filler bytes before deleting it. */
    final void wipeFile() {
        final File setupFile = new File( this.fileName );
        try {
            if ( setupFile.exists() ) {
                // The int cast limits this to files under 2 GB.
                final int length = (int) setupFile.length();
                int op = (int) System.currentTimeMillis() & 0xABCD;
                final byte[] buffer = new byte[length];
                for ( int i = 0; i != length; ++i ) {
                    // The fill is a counter seeded from the clock that steps by 11 and is
                    // truncated to a byte.
                    buffer[i] = (byte) op;
                    op += 11;
                }
                final FileOutputStream fout = new FileOutputStream( setupFile );
                fout.write( buffer );
                fout.flush();
                // Synced to disk so the overwrite reaches storage before the delete.
                fout.getFD()
                    .sync();
                fout.close();
                setupFile.delete();
            }
        } catch ( final Throwable t ) {
            Loggers2.serverLog.error( "got ex", t );
        }
    }


}

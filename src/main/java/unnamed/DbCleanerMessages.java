package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bundle cache for the DB cleaner texts; works the same way as BackupMessages with a different
 * bundle.
 */
public class DbCleanerMessages implements ListenerCallback {
    public static ResourceBundle bundle;

    /**
     * Only one locale is cached; a different locale replaces the bundle.
     */
    public static synchronized ResourceBundle getBundle( final Locale locale ) {
        if ( bundle == null || !bundle.getLocale()
                                      .equals( locale ) ) {
            bundle = ResourceBundle.getBundle( "com.alvavia.tools.cleaner.DbCleanerResources", locale );
        }
        return bundle;
    }

    public static String getMessage( final String name, final Object... params ) {
        final ResourceBundle bundle = getBundle( Locale.US );
        String str;
        if ( bundle.containsKey( name ) ) {
            str = bundle.getString( name );
        } else {
            // Missing keys give placeholder text rather than an exception.
            str = "Message with key " + name + " for locale " + DbCleanerMessages.bundle.getLocale() + " not found.";
        }
        return MessageFormat.format( str, params );
    }

    /**
     * Never set in this class, so listeners receive null unless it is assigned elsewhere.
     */
    private Device device;

    @Override
    public final void notifyListener( final TreeEventListener midTest ) {
        final ControllerListener listener = (ControllerListener) midTest;
        listener.onDiscoveryResponseViaTcp( this.device );
    }
}

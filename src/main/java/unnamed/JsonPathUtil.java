package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.alvavia.ac.model.nodes.Device;

import java.util.Iterator;

/**
 * Helpers for walking Gson trees by a key path; the discovery callbacks do nothing.
 */
public class JsonPathUtil implements DiscoveryListener {
    JsonPathUtil( final AirControlServer2 controller ) {
    }

    public JsonPathUtil() {
    }

    @Override
    public final void onDeviceFound( final Device device ) {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final void onUpdate() {
    }

    /**
     * Follows names through objects. Returns null if the path hits null or JSON null. When the
     * matcher is non-null, the result must match it.
     */
    public static JsonElement findElement( final JsonElement el,
                                           final PropertyNames names,
                                           final JsonPropertyMatcher matcher ) {
        final PropertyNames parentKeys = names;
        final String[] variableArgs = names.names;
        final int tailCount = variableArgs.length;
        JsonElement tmp = el;
        for ( int i = 0; i < tailCount; ++i ) {
            final String key = variableArgs[i];
            if ( tmp == null || tmp.isJsonNull() ) {
                return null;
            }
            if ( tmp.isJsonObject() ) {
                tmp = tmp.getAsJsonObject()
                         .get( key );
            } else if ( tmp.isJsonArray() ) {
                final JsonArray arr = tmp.getAsJsonArray();
                // the remaining path, starting at the key that reached the array
                PropertyNames childKeys = null;
                for ( int k = 0; k < parentKeys.names.length; ++k ) {
                    // Matches the first equal name, so a path with repeated keys may restart
                    // earlier than the current step.
                    if ( key.equals( parentKeys.names[k] ) ) {
                        final String[] childVariableArgs = new String[parentKeys.names.length - k];
                        System.arraycopy( parentKeys.names, k, childVariableArgs, 0, childVariableArgs.length );
                        childKeys = new PropertyNames( childVariableArgs );
                        break;
                    }
                }
                final Iterator iter = arr.iterator();
                while ( iter.hasNext() ) {
                    final JsonElement child = (JsonElement) iter.next();
                    final JsonElement found = findElement( child, childKeys, matcher );
                    if ( found != null ) {
                        return found;
                    }
                }
                return null;
            }
        }
        // At the end of the path, an array returns its first matching element, not the array.
        if ( matcher != null ) {
            if ( tmp == null ) {
                return null;
            }
            if ( tmp.isJsonArray() ) {
                final JsonArray array = tmp.getAsJsonArray();
                final Iterator iter = array.iterator();
                while ( iter.hasNext() ) {
                    final JsonElement element = (JsonElement) iter.next();
                    if ( matcher.matches( element ) ) {
                        return element;
                    }
                }
                return null;
            }
            if ( matcher.matches( tmp ) ) {
                return tmp;
            }
            return null;
        }
        return tmp;
    }

    public static JsonArray filterArray( final JsonArray inArray,
                                         final PropertyNames keyPath,
                                         final JsonPropertyMatcher matcher,
                                         final JsonElement... globalFields ) {
        // With no extra fields the input array itself is returned, not a copy.
        if ( globalFields == null || globalFields.length == 0 ) {
            return inArray;
        }
        final JsonArray outArray = new JsonArray();
        final Iterator iter = inArray.iterator();
        while ( iter.hasNext() ) {
            final JsonElement traceLine = (JsonElement) iter.next();
            // Every line is kept; when it contains a matching element, all globalFields are
            // appended right after it.
            outArray.add( traceLine );
            final JsonElement element = findElement( traceLine, keyPath, matcher );
            if ( element != null ) {
                final JsonElement[] extraFields = globalFields;
                final int count = extraFields.length;
                for ( int j = 0; j < count; ++j ) {
                    final JsonElement field = extraFields[j];
                    outArray.add( field );
                }
            }
        }
        return outArray;
    }
}

/*
 * Plain holder of a field's display settings: label, path, date format, width and state flags.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class FormatOptions {
    public String label;
    public String path;
    public SimpleDateFormat dateFormat;

    public int width;

    public boolean visible;
    public boolean required;
    public boolean hidden;
    public boolean readOnly;
    public boolean enabled;
}

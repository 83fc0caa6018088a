package unnamed;

import com.alvavia.ac.model.alerts.Alert;

/**
 * Formats alert type code value into its text name
 */
public final class AlertTypeNameFormatter implements Formatter {
	public final String format(Object value) {
		// The value must be an Integer that is a valid index into ALERT_TYPE_NAMES.
		return Alert.ALERT_TYPE_NAMES[((Integer)value).intValue()]; 
	}
}

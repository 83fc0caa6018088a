/*
 * Callbacks for alert changes: the singular methods receive the alert, and the plural batch
 * methods take no arguments.
 */
package unnamed;

public interface AlertListener {
	void onAlertUpdated(PropertyAlert alert);
	void onAlertsUpdated();
	
	void onAlertAdded(PropertyAlert alert);
	void onAlertsAdded();
	
	void onAlertRemoved(PropertyAlert alert);
	void onAlertsRemoved();
}

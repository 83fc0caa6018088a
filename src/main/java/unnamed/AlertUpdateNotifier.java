/*
 * Callback for dispatchAll that casts each listener to ControllerListener and passes the alerts
 * created in one evaluation run to onAlertUpdate.
 */
package unnamed;

import java.util.List;

final class AlertUpdateNotifier implements ListenerCallback {

	private List alerts;
	
	AlertUpdateNotifier(AlertingRuleEvaluator alertingRuleEvaluator, List alerts) {
		this.alerts = alerts;
	}

	@Override
	public final void notifyListener(TreeEventListener listener) {
		((ControllerListener)listener).onAlertUpdate(alerts);
	}
}

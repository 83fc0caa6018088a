/*
 * Callback for the model's dispatchAll that casts each listener to ControllerListener and forwards
 * the deleted alert ids to onAlertDelete.
 */
package unnamed;

import java.util.List;

final class AlertDeleteNotifier implements ListenerCallback {

	private List alerts;
	
	AlertDeleteNotifier(AlertingRuleEvaluator alertingRuleEvaluator, List alerts) {
		this.alerts = alerts;
	}

	@Override
	public final void notifyListener(TreeEventListener listener) {
		((ControllerListener)listener).onAlertDelete(alerts);
	}
}

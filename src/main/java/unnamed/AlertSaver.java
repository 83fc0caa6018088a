/*
 * Runnable that AlertingRuleEvaluator starts on a new thread to persist newly created alerts
 * through saveAlerts.
 */
package unnamed;

import java.util.List;

final class AlertSaver implements Runnable {
	
	private AlertingRuleEvaluator owner;
	private List alerts;

	AlertSaver(AlertingRuleEvaluator evaluator, List alerts) {
		this.owner = evaluator;
		this.alerts = alerts;
	}
	
	@Override
	public final void run() {
		owner.saveAlerts(alerts);
	}
	
}

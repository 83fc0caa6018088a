/*
 * Callback for dispatchAll that delivers one AlertEvent to each listener's onTreeEvent.
 */
package unnamed;

final class TreeEventNotifier implements ListenerCallback {
	private AlertEvent event;
	
	TreeEventNotifier(AlertingRuleEvaluator alertingRuleEvaluator, AlertEvent evt) {
		event = evt;
	}

	@Override
	public final void notifyListener(TreeEventListener listener) {
		listener.onTreeEvent(event);
	}
}

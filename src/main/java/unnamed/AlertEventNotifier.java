package unnamed;

/**
 * Notifies of alert event on tree
 */
final class AlertEventNotifier implements ListenerCallback {

	private AlertEvent e;

	/**
	 * The manager argument is not stored.
	 */
	AlertEventNotifier(AlertManager c, AlertEvent e) {
		this.e = e;
	}
	
	public void notifyListener(TreeEventListener t) {
		t.onTreeEvent(e);
	}

}
